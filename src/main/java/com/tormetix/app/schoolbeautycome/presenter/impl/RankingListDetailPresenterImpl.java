/*
 * Drives a ranking detail list screen. loadListData shows loading as needed and forwards the
 * subject and page number to a RankingListDetailInteractorImpl. That interactor calls back into
 * this object's listener methods, which hide the indicator and replace the list, append to it or
 * show an error. Item clicks are passed straight to the view for navigation, with no data fetched
 * here.
 */
package com.tormetix.app.schoolbeautycome.presenter.impl;

import android.content.Context;

import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.bean.RankingListEntity;
import com.tormetix.app.schoolbeautycome.bean.RankingListItemEntity;
import com.tormetix.app.schoolbeautycome.interactor.RankingListDetailInteractor;
import com.tormetix.app.schoolbeautycome.interactor.impl.RankingListDetailInteractorImpl;
import com.tormetix.app.schoolbeautycome.listeners.BaseMultiLoadedListener;
import com.tormetix.app.schoolbeautycome.presenter.RankingListDetailPresenter;
import com.tormetix.app.schoolbeautycome.view.RankingListDetailView;

public class RankingListDetailPresenterImpl implements
        BaseMultiLoadedListener<RankingListEntity>, RankingListDetailPresenter {

    private Context mContext = null;

    private RankingListDetailView mRankingListDetailView = null;

    private RankingListDetailInteractor mRankingListDetailInteractor = null;

    public RankingListDetailPresenterImpl(Context context, RankingListDetailView view) {
        mContext = context;
        mRankingListDetailView = view;
        // Passing this makes the interactor report back to onSuccess, onError and onException in
        // this class.
        mRankingListDetailInteractor = new RankingListDetailInteractorImpl(this);
    }

    @Override
    public void onSuccess(int msgType, RankingListEntity dataList) {
        mRankingListDetailView.hideLoading();
        // A msgType of 266 replaces the shown list and 276 appends a further page. Any other value
        // just hides the indicator.
        if (msgType == 266) {
            mRankingListDetailView.refreshListData(dataList);
        } else if (msgType == 276) {
            mRankingListDetailView.addMoreListData(dataList);
        }
    }

    @Override
    public void onError(String error) {
        mRankingListDetailView.hideLoading();
        mRankingListDetailView.showError(error);
    }

    @Override
    public void onException(String message) {
        mRankingListDetailView.hideLoading();
        mRankingListDetailView.showError(message);
    }

    @Override
    public void loadListData(String logTag, int pageType, String subject, int currentPage,
            boolean onlyRefresh) {
        // Any earlier indicator is cleared first. A refresh-only call then loads without the
        // blocking dialog, which only non-refresh loads show.
        mRankingListDetailView.hideLoading();
        if (!onlyRefresh) {
            mRankingListDetailView.showLoading(
                    mContext.getString(R.string.common_loading_message), true);
        }
        mRankingListDetailInteractor.getCommonListData(logTag, pageType, subject, currentPage);
    }
    
    @Override
    public void onItemClickListener(int position, RankingListItemEntity univgirlsItem) {
        // The clicked position and item go to the view unchanged.
        mRankingListDetailView.navigateToNewsDetail(position, univgirlsItem);
    }
}
