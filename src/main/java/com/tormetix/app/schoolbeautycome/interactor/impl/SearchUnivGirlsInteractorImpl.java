package com.tormetix.app.schoolbeautycome.interactor.impl;

import com.tormetix.app.schoolbeautycome.bean.ResponseUnivGirlsListEntity;
import com.tormetix.app.schoolbeautycome.interactor.CommentListInteractor;
import com.tormetix.app.schoolbeautycome.listeners.BaseMultiLoadedListener;
import com.tormetix.app.schoolbeautycome.network.RetrofitService;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Searches by keyword one page at a time and reports each page with the caller's loadType.
 */
public class SearchUnivGirlsInteractorImpl implements CommentListInteractor {

    private BaseMultiLoadedListener<ResponseUnivGirlsListEntity> loadedListener = null;

    public SearchUnivGirlsInteractorImpl(BaseMultiLoadedListener<ResponseUnivGirlsListEntity> loadedListener) {
        this.loadedListener = loadedListener;
    }

    @Override
    public void getCommonListData(String logTag, final int loadType, String keyword, int page) {
        // Page size here is 40, twice the 20 used by the other list calls. The keyword is sent as
        // given.
        RetrofitService.getInstance().searchUnivGirls(keyword, page, 40, new Callback<ResponseUnivGirlsListEntity>() {
            @Override
            public void success(ResponseUnivGirlsListEntity responseUnivGirlsListEntity, Response response) {
                loadedListener.onSuccess(loadType, responseUnivGirlsListEntity);
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure only the message reaches the listener, not loadType. The message may
                // be null.
                loadedListener.onException(error.getMessage());
            }
        });
    }
}
