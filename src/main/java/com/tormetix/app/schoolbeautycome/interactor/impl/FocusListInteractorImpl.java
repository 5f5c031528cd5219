/*
 * Requests one page from getFocusList for userId and reports it to the constructor's listener with
 * the caller's loadType. It mirrors FansListInteractorImpl step for step, differing only in the
 * endpoint called and the entity type, and like it sends no page size.
 */
package com.tormetix.app.schoolbeautycome.interactor.impl;

import com.tormetix.app.schoolbeautycome.bean.FocusListEntity;
import com.tormetix.app.schoolbeautycome.interactor.FocusListInteractor;
import com.tormetix.app.schoolbeautycome.listeners.BaseMultiLoadedListener;
import com.tormetix.app.schoolbeautycome.network.RetrofitService;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FocusListInteractorImpl implements FocusListInteractor {

    private BaseMultiLoadedListener<FocusListEntity> loadedListener = null;

    public FocusListInteractorImpl(BaseMultiLoadedListener<FocusListEntity> loadedListener) {
        this.loadedListener = loadedListener;
    }

    @Override
    public void getCommonListData(String logTag, final int loadType, String userId, int page) {
        RetrofitService.getInstance().getFocusList(userId, page, new Callback<FocusListEntity>() {
            @Override
            public void success(FocusListEntity entity, Response response) {
                // The listener receives the unchanged loadType, read from the final parameter,
                // along with the entity exactly as the callback delivered it.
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
