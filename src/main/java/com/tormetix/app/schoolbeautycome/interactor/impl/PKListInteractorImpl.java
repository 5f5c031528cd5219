/*
 * Requests a PK list limited by count, optionally for one city, and reports it to a
 * PKMultiLoadedListener, which, unlike the listeners of the other loaders here, also receives a
 * label for the result. The label is the requested city, or a fixed text when no city was given.
 */
package com.tormetix.app.schoolbeautycome.interactor.impl;

import com.tormetix.app.schoolbeautycome.bean.PKListEntity;
import com.tormetix.app.schoolbeautycome.interactor.MyListInteractor;
import com.tormetix.app.schoolbeautycome.listeners.PKMultiLoadedListener;
import com.tormetix.app.schoolbeautycome.network.RetrofitService;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PKListInteractorImpl implements MyListInteractor {

    private PKMultiLoadedListener<PKListEntity> loadedListener = null;

    public PKListInteractorImpl(PKMultiLoadedListener<PKListEntity> loadedListener) {
        this.loadedListener = loadedListener;
    }

    @Override
    public void getCommonListData(String logTag, final int loadType, int count, final String city) {
         // Both loadType and city are final because the callback reads them after this method has
         // returned. count is passed as given, and no page number or page size is sent.
         RetrofitService.getInstance().getPkList(count, city, new Callback<PKListEntity>() {
            @Override
            public void success(PKListEntity entity, Response response) {
                // without a city filter the result is labelled "all"
                if (city == null) {
                    loadedListener.onSuccess(loadType, entity, "全部");
                } else {
                    loadedListener.onSuccess(loadType, entity, city);
                }
            }

            @Override
            public void failure(RetrofitError e) {
                // On failure only the message reaches the listener, not loadType or city.
                loadedListener.onException(e.getMessage());
            }
        });

    }


}
