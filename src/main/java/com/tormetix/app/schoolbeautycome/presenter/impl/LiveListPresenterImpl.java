/*
 * Drives a paged live list with no search key or category. The constructor creates a
 * LiveListInteractorImpl that reports to this presenter. loadListData passes on only the log tag,
 * page type and page. The resulting LiveCardEntity arrives in onSuccess, which refreshes or
 * appends the LiveListView's list according to pageType, while onError and onException both hide
 * the indicator and show the message.
 */
package com.tormetix.app.schoolbeautycome.presenter.impl;

import android.content.Context;

import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.bean.LiveCardEntity;
import com.tormetix.app.schoolbeautycome.bean.LiveEntity;
import com.tormetix.app.schoolbeautycome.interactor.LiveListInteractor;
import com.tormetix.app.schoolbeautycome.interactor.impl.LiveListInteractorImpl;
import com.tormetix.app.schoolbeautycome.listeners.BaseMultiLoadedListener;
import com.tormetix.app.schoolbeautycome.presenter.LiveListPresenter;
import com.tormetix.app.schoolbeautycome.view.LiveListView;

/**
 * @description : 视频列表结果集处理
 */

public class LiveListPresenterImpl implements BaseMultiLoadedListener<LiveCardEntity>, LiveListPresenter {
    private Context mContext = null;
    private LiveListView liveListView = null;
    /**
     * Set once in the constructor, with this presenter as its listener.
     */
    private LiveListInteractor liveListInteractor = null;

    public LiveListPresenterImpl(Context context, LiveListView view) {
        this.mContext = context;
        liveListView = view;
        liveListInteractor = new LiveListInteractorImpl(this);
    }


    @Override
    public void onSuccess(int pageType, LiveCardEntity resulte) {
        liveListView.hideLoading();
        // For example, onSuccess(266, card) calls refreshListData(card) and onSuccess(276, card)
        // calls addMoreListData(card). onSuccess(1, card) only hides the indicator.
        if (pageType == 266) {
            liveListView.refreshListData(resulte);
        } else if (pageType == 276) {
            liveListView.addMoreListData(resulte);
        }
    }

    @Override
    public void onError(String message) {
        liveListView.hideLoading();
        liveListView.showError(message);
    }

    @Override
    public void onException(String message) {
        liveListView.hideLoading();
        liveListView.showError(message);
    }

    @Override
    public void onItemClickListener(int position, LiveEntity entity) {

    }

    @Override
    public void loadListData(String logTag, int pageType, int page, boolean isShowLoading) {
        liveListView.hideLoading();
        // A new indicator appears only when isShowLoading is false; otherwise the call leaves it
        // hidden.
        if(!isShowLoading) {
            liveListView.showLoading(mContext.getString(R.string.common_loading_message), true);
        }
        // Only the log tag, page type and page reach the interactor; isShowLoading stays in this
        // presenter.
        liveListInteractor.getCommonListData(logTag, pageType, page);
    }
}
