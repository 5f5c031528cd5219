package com.tormetix.app.schoolbeautycome.interactor.impl;

import com.tormetix.app.schoolbeautycome.bean.FeaturedEntity;
import com.tormetix.app.schoolbeautycome.interactor.ImageListInteractor;
import com.tormetix.app.schoolbeautycome.listeners.BaseMultiLoadedListener;
import com.tormetix.app.schoolbeautycome.network.RetrofitService;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Fetches the featured list in a single request that takes no arguments.
 */
public class FeaturedListInteractorImpl implements ImageListInteractor {

    private BaseMultiLoadedListener<FeaturedEntity> loadedListener = null;

    public FeaturedListInteractorImpl(BaseMultiLoadedListener<FeaturedEntity> loadedListener) {
        this.loadedListener = loadedListener;
    }

    @Override
    public void getCommonListData(String logTag, final int loadType, int page, String key) {
        // The request carries no parameters. loadType is the only caller value that reaches the
        // listener on success.
        RetrofitService.getInstance().getFeatured(new Callback<FeaturedEntity>() {
            @Override
            public void success(FeaturedEntity entity, Response response) {
                loadedListener.onSuccess(loadType, entity);
            }

            @Override
            public void failure(RetrofitError e) {
                // On failure only the message is forwarded, without loadType. The message may be
                // null.
                loadedListener.onException(e.getMessage());
            }
        });
    }
}
