package com.tormetix.app.schoolbeautycome.interactor.impl;

import com.tormetix.app.schoolbeautycome.bean.CommentListEntity;
import com.tormetix.app.schoolbeautycome.interactor.DynamicCommentInteractor;
import com.tormetix.app.schoolbeautycome.listeners.BaseMultiLoadedListener;
import com.tormetix.app.schoolbeautycome.network.RetrofitService;
import com.tormetix.app.schoolbeautycome.network.Constants;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Loads one page of comments, identified by both headlineId and msgId, and reports it to the listener.
 */
public class CommentListInteractorImpl implements DynamicCommentInteractor {

    private BaseMultiLoadedListener<CommentListEntity> loadedListener = null;

    public CommentListInteractorImpl(BaseMultiLoadedListener<CommentListEntity> loadedListener) {
        this.loadedListener = loadedListener;
    }

    @Override
    public void getCommonListData(String logTag, final int loadType, String headlineId, String msgId, int page) {
        // Both ids go into the request as given. Page size is fixed at 20.
        RetrofitService.getInstance().getCommentList(headlineId, msgId, page, Constants.PAGE_SIZE, new Callback<CommentListEntity>() {
            @Override
            public void success(CommentListEntity entity, Response response) {
                // loadType is final so the anonymous callback can capture it. It is returned
                // unchanged so results match their request.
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
