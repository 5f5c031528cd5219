/*
 * Drives a paged comment list for one headline and message. The constructor creates a
 * CommentListInteractorImpl that reports back to this presenter, so loadListData starts a request
 * and the outcome arrives in onSuccess, onError or onException. Successful pages are routed by
 * pageType into refreshing or appending the view's list. Failures of either kind hide the
 * indicator and show the message, and item taps go to navigateToNewsDetail.
 */
package com.tormetix.app.schoolbeautycome.presenter.impl;

import android.content.Context;

import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.bean.CommentEntity;
import com.tormetix.app.schoolbeautycome.bean.CommentListEntity;
import com.tormetix.app.schoolbeautycome.interactor.DynamicCommentInteractor;
import com.tormetix.app.schoolbeautycome.interactor.impl.CommentListInteractorImpl;
import com.tormetix.app.schoolbeautycome.listeners.BaseMultiLoadedListener;
import com.tormetix.app.schoolbeautycome.presenter.CommentListPresenter;
import com.tormetix.app.schoolbeautycome.view.CommentListView;

/**
 * @description : 评论列表数据处理
 */

public class CommentListPresenterImpl implements BaseMultiLoadedListener<CommentListEntity>,CommentListPresenter {
    private Context mContext = null;
    private CommentListView mCommentListView = null;
    /**
     * Set once in the constructor, with this presenter wired in as the interactor's callback
     * target.
     */
    private DynamicCommentInteractor mCommonListInteractor = null;

    public CommentListPresenterImpl(Context context, CommentListView view) {
        this.mContext = context;
        mCommentListView = view;
        mCommonListInteractor = new CommentListInteractorImpl(this);
    }

    /**
     * The interactor takes page last, after msgId. A loading indicator is shown only when
     * isShowLoading is false.
     */
    @Override
    public void loadListData(String logTag, int pageType, int page, String headlineId, String msgId, boolean isShowLoading) {
        // Runs on every load, even when no new indicator follows, so a call with isShowLoading
        // true leaves the indicator hidden.
        mCommentListView.hideLoading();
        if(!isShowLoading) {
            mCommentListView.showLoading(mContext.getString(R.string.common_loading_message), true);
        }
        mCommonListInteractor.getCommonListData(logTag, pageType, headlineId, msgId, page);
    }

    @Override
    public void onItemClickListener(int position, CommentEntity entity) {
        mCommentListView.navigateToNewsDetail(position, entity);
    }

    @Override
    public void onSuccess(int pageType, CommentListEntity resulte) {
        mCommentListView.hideLoading();
        // For example, onSuccess(266, r) calls refreshListData(r) and onSuccess(276, r) calls
        // addMoreListData(r). A value such as 0 falls through after only hiding the indicator.
        if (pageType == 266) {
            mCommentListView.refreshListData(resulte);
        } else if (pageType == 276) {
            mCommentListView.addMoreListData(resulte);
        }
    }

    /**
     * onError and onException share the same handling: hide the indicator, then show the message.
     */
    @Override
    public void onError(String message) {
        mCommentListView.hideLoading();
        mCommentListView.showError(message);
    }

    @Override
    public void onException(String message) {
        mCommentListView.hideLoading();
        mCommentListView.showError(message);
    }
}
