/*
 * Loads one page of fans for userId and reports it to the constructor's listener together with the
 * caller's loadType. Unlike the chart, ranking and featured detail calls, no page size is sent
 * from here, only the user and the page number.
 */
package com.tormetix.app.schoolbeautycome.interactor.impl;

import com.tormetix.app.schoolbeautycome.bean.FansListEntity;
import com.tormetix.app.schoolbeautycome.interactor.FocusListInteractor;
import com.tormetix.app.schoolbeautycome.listeners.BaseMultiLoadedListener;
import com.tormetix.app.schoolbeautycome.network.RetrofitService;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FansListInteractorImpl implements FocusListInteractor {

    private BaseMultiLoadedListener<FansListEntity> loadedListener = null;

    public FansListInteractorImpl(BaseMultiLoadedListener<FansListEntity> loadedListener) {
        this.loadedListener = loadedListener;
    }

    @Override
    public void getCommonListData(String logTag, final int loadType, String userId, int page) {
        // The callback runs after this method has returned, which is why loadType is declared
        // final. It is echoed unchanged so the listener can match the page to the request that
        // asked for it.
        RetrofitService.getInstance().getFansList(userId, page, new Callback<FansListEntity>() {
            @Override
            public void success(FansListEntity entity, Response response) {
                loadedListener.onSuccess(loadType, entity);
            }

            @Override
            public void failure(RetrofitError e) {
                // On failure only the message is forwarded, without loadType, and it may be null.
                loadedListener.onException(e.getMessage());
            }
        });

    }
}
