package com.tormetix.app.schoolbeautycome.interactor.impl;

import com.tormetix.app.schoolbeautycome.bean.LiveCardEntity;
import com.tormetix.app.schoolbeautycome.interactor.LiveListInteractor;
import com.tormetix.app.schoolbeautycome.listeners.BaseMultiLoadedListener;
import com.tormetix.app.schoolbeautycome.network.RetrofitService;
import com.tormetix.app.schoolbeautycome.network.Constants;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Loads one page of live cards, 20 per page, and reports it with the caller's loadType.
 */
public class LiveListInteractorImpl implements LiveListInteractor {

    private BaseMultiLoadedListener<LiveCardEntity> loadedListener = null;

    public LiveListInteractorImpl(BaseMultiLoadedListener<LiveCardEntity> loadedListener) {
        this.loadedListener = loadedListener;
    }

    @Override
    public void getCommonListData(String logTag, final int loadType, int page) {
        // loadType is captured by the callback and echoed unchanged, so results can be matched to
        // their request.
        RetrofitService.getInstance().getLiveCards(page, Constants.PAGE_SIZE, new Callback<LiveCardEntity>() {
            @Override
            public void success(LiveCardEntity entity, Response response) {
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
