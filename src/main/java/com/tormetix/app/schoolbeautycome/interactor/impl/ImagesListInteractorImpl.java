package com.tormetix.app.schoolbeautycome.interactor.impl;

import com.tormetix.app.schoolbeautycome.bean.RecommendEntity;
import com.tormetix.app.schoolbeautycome.interactor.CommonListInteractor;
import com.tormetix.app.schoolbeautycome.listeners.BaseMultiLoadedListener;
import com.tormetix.app.schoolbeautycome.network.RetrofitService;
import com.tormetix.app.schoolbeautycome.network.Constants;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Loads one page of the recommend list, 20 items per page, and reports it with the caller's
 * loadType.
 */
public class ImagesListInteractorImpl implements CommonListInteractor {

    private BaseMultiLoadedListener<RecommendEntity> loadedListener = null;

    public ImagesListInteractorImpl(BaseMultiLoadedListener<RecommendEntity> loadedListener) {
        this.loadedListener = loadedListener;
    }

    @Override
    public void getCommonListData(String logTag, final int loadType, int page) {
        // loadType must be final so this anonymous callback can read it after the method returns.
        RetrofitService.getInstance().getRecommends(page, Constants.PAGE_SIZE, new Callback<RecommendEntity>() {
            @Override
            public void success(RecommendEntity entity, Response response) {
                loadedListener.onSuccess(loadType, entity);
            }

            @Override
            public void failure(RetrofitError e) {
                // On failure only the message reaches the listener, not loadType. The message may
                // be null.
                loadedListener.onException(e.getMessage());
            }
        });
    }
}
