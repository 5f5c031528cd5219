/*
 * Drives a paged chart-detail list. The constructor builds a ChartDetailInteractorImpl and passes
 * this presenter as its listener, so every load request started here returns through onSuccess,
 * onError or onException. Each load clears the indicator, may show a new one, and then asks the
 * interactor for a keyword and page. Results are routed into the ChartDetailView, and item taps go
 * straight to navigateToNewsDetail.
 */
package com.tormetix.app.schoolbeautycome.presenter.impl;

import android.content.Context;

import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.bean.ChartListEntity;
import com.tormetix.app.schoolbeautycome.bean.ChartListItemEntity;
import com.tormetix.app.schoolbeautycome.interactor.RankingListDetailInteractor;
import com.tormetix.app.schoolbeautycome.interactor.impl.ChartDetailInteractorImpl;
import com.tormetix.app.schoolbeautycome.listeners.BaseMultiLoadedListener;
import com.tormetix.app.schoolbeautycome.presenter.ChartListDetailPresenter;
import com.tormetix.app.schoolbeautycome.view.ChartDetailView;

/**
 * @description : 排行榜详情列表
 */

public class ChartListDetailPresenterImpl implements BaseMultiLoadedListener<ChartListEntity>, ChartListDetailPresenter {
    private Context mContext = null;
    private ChartDetailView mChartDetailView = null;
    /**
     * Declared with the ranking-detail interactor interface but holds the chart implementation,
     * and is set only in the constructor.
     */
    private RankingListDetailInteractor mChartDetailInteractor = null;

    public ChartListDetailPresenterImpl(Context context, ChartDetailView view) {
        this.mContext = context;
        mChartDetailView = view;
        mChartDetailInteractor = new ChartDetailInteractorImpl(this);
    }

    @Override
    public void loadListData(String logTag, int pageType, String keyword, int page, boolean isShowLoading) {
        mChartDetailView.hideLoading();
        // The indicator is shown only when isShowLoading is false. hideLoading has already run
        // either way, so a caller passing true ends with the indicator hidden.
        if(!isShowLoading) {
            mChartDetailView.showLoading(mContext.getString(R.string.common_loading_message), true);
        }
        mChartDetailInteractor.getCommonListData(logTag, pageType, keyword, page);
    }

    @Override
    public void onItemClickListener(int position, ChartListItemEntity entity) {
        mChartDetailView.navigateToNewsDetail(position, entity);
    }

    @Override
    public void onSuccess(int pageType, ChartListEntity resulte) {
        mChartDetailView.hideLoading();
        // pageType 266 replaces the view's list and 276 appends to it. Any other value only hides
        // the indicator, and the result is dropped.
        if (pageType == 266) {
            mChartDetailView.refreshListData(resulte);
        } else if (pageType == 276) {
            mChartDetailView.addMoreListData(resulte);
        }
    }

    @Override
    public void onError(String message) {
        mChartDetailView.hideLoading();
        mChartDetailView.showError(message);
    }

    /**
     * Handled exactly like onError, so the view cannot tell the two failure kinds apart.
     */
    @Override
    public void onException(String message) {
        mChartDetailView.hideLoading();
        mChartDetailView.showError(message);
    }
}
