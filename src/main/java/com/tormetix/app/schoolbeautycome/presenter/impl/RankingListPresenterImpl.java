/*
 * Loads the tab list for a ranking screen. loadListData asks a RankingListInteractorImpl for data
 * with no arguments, and this object receives the results as its listener. The success path hands
 * the whole tab list to the view, and either failure path shows the message.
 */
package com.tormetix.app.schoolbeautycome.presenter.impl;

import android.content.Context;

import com.tormetix.app.schoolbeautycome.bean.RankingListTabListEntity;
import com.tormetix.app.schoolbeautycome.interactor.RankingListInteractor;
import com.tormetix.app.schoolbeautycome.interactor.impl.RankingListInteractorImpl;
import com.tormetix.app.schoolbeautycome.listeners.BaseMultiLoadedListener;
import com.tormetix.app.schoolbeautycome.presenter.RankingListPresenter;
import com.tormetix.app.schoolbeautycome.view.RankingListView;

public class RankingListPresenterImpl implements BaseMultiLoadedListener<RankingListTabListEntity>,
        RankingListPresenter {

    private Context mContext = null;

    private RankingListView rankingListView = null;

    private RankingListInteractor mCommonListInteractor = null;

    public RankingListPresenterImpl(Context context, RankingListView view) {
        mContext = context;
        rankingListView = view;
        mCommonListInteractor = new RankingListInteractorImpl(this);
    }

    @Override
    public void loadListData() {
        // No loading indicator is shown before this request, yet every callback still hides one.
        mCommonListInteractor.getCommonListData();
    }

    @Override
    public void onSuccess(int msgType, RankingListTabListEntity list) {
        rankingListView.hideLoading();
        rankingListView.loadListData(list);
    }

    @Override
    public void onError(String error) {
        rankingListView.hideLoading();
        // onException ends the same way as this method.
        rankingListView.showError(error);
    }

    @Override
    public void onException(String message) {
        rankingListView.hideLoading();
        rankingListView.showError(message);
    }
}
