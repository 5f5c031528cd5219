/*
 * Loads one page of featured list items for a key and reports it with the caller's loadType to the
 * listener set in the constructor. It implements the same interface as the fans and focus loaders,
 * so callers pass the key where those pass a userId.
 */
package com.tormetix.app.schoolbeautycome.interactor.impl;

import com.tormetix.app.schoolbeautycome.bean.FeaturedListItemEntity;
import com.tormetix.app.schoolbeautycome.interactor.FocusListInteractor;
import com.tormetix.app.schoolbeautycome.listeners.BaseMultiLoadedListener;
import com.tormetix.app.schoolbeautycome.network.RetrofitService;
import com.tormetix.app.schoolbeautycome.network.Constants;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FeatureDetailInteractorImpl implements FocusListInteractor {

    private BaseMultiLoadedListener<FeaturedListItemEntity> loadedListener = null;

    public FeatureDetailInteractorImpl(BaseMultiLoadedListener<FeaturedListItemEntity> loadedListener) {
        this.loadedListener = loadedListener;
    }

    @Override
    public void getCommonListData(String logTag, final int loadType, String key, int page) {
        // Arguments go out as page, size, then key, not in the key-then-page order of this
        // method's own parameters. Success passes the captured loadType through unchanged with the
        // entity.
        RetrofitService.getInstance().getFeaturedList(page, Constants.PAGE_SIZE, key, new Callback<FeaturedListItemEntity>() {
            @Override
            public void success(FeaturedListItemEntity entity, Response response) {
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
