package com.tormetix.app.schoolbeautycome.interactor.impl;

import com.tormetix.app.schoolbeautycome.bean.HomeCardEntity;
import com.tormetix.app.schoolbeautycome.interactor.ImageListInteractor;
import com.tormetix.app.schoolbeautycome.listeners.BaseMultiLoadedListener;
import com.tormetix.app.schoolbeautycome.network.RetrofitService;
import com.tormetix.app.schoolbeautycome.network.Constants;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Loads one page of home cards for category, 20 per page, and reports it with the caller's
 * loadType.
 */
public class HomeListInteractorImpl implements ImageListInteractor {

    private BaseMultiLoadedListener<HomeCardEntity> loadedListener = null;

    public HomeListInteractorImpl(BaseMultiLoadedListener<HomeCardEntity> loadedListener) {
        this.loadedListener = loadedListener;
    }

    @Override
    public void getCommonListData(String logTag, final int loadType, int page, String category) {
        // The argument order here is page, size, then category, unlike the chart calls that put the
        // key first.
        RetrofitService.getInstance().getHomeCardsByCategory(page, Constants.PAGE_SIZE, category, new Callback<HomeCardEntity>() {
            @Override
            public void success(HomeCardEntity entity, Response response) {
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
