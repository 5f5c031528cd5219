/*
 * Loads the chart tab list in a single call and hands it to a ChartListView. The constructor
 * builds a ChartInteractorImpl with this presenter as its listener. The result returns through
 * onSuccess, which passes it whole to the view's loadListData, while onError and onException both
 * hide the indicator and show the message.
 */
package com.tormetix.app.schoolbeautycome.presenter.impl;

import android.content.Context;

import com.tormetix.app.schoolbeautycome.bean.ChartTabListEntity;
import com.tormetix.app.schoolbeautycome.interactor.RankingListInteractor;
import com.tormetix.app.schoolbeautycome.interactor.impl.ChartInteractorImpl;
import com.tormetix.app.schoolbeautycome.listeners.BaseMultiLoadedListener;
import com.tormetix.app.schoolbeautycome.presenter.RankingListPresenter;
import com.tormetix.app.schoolbeautycome.view.ChartListView;

/**
 * @description : 排行榜标签列表
 */

public class ChartPresenterImpl implements BaseMultiLoadedListener<ChartTabListEntity>, RankingListPresenter {
    private Context mContext = null;
    private ChartListView rankingListView = null;
    private RankingListInteractor mCommonListInteractor = null;

    public ChartPresenterImpl(Context context, ChartListView view) {
        this.mContext = context;
        rankingListView = view;
        mCommonListInteractor = new ChartInteractorImpl(this);
    }

    @Override
    public void loadListData() {
        // No loading indicator is shown here, although every callback calls hideLoading.
        mCommonListInteractor.getCommonListData();
    }

    @Override
    public void onSuccess(int pageType, ChartTabListEntity resulte) {
        // pageType is ignored, so every successful result goes straight to the view.
        rankingListView.hideLoading();
        rankingListView.loadListData(resulte);
    }

    @Override
    public void onError(String message) {
        rankingListView.hideLoading();
        rankingListView.showError(message);
    }

    @Override
    public void onException(String message) {
        rankingListView.hideLoading();
        rankingListView.showError(message);
    }
}
