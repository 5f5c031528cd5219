/*
 * Drives the paged home list of cards, filtered by category. The constructor wires a
 * HomeListInteractorImpl to report back to this presenter. loadListData clears the indicator, may
 * show a new one, and asks the interactor for a page. The result comes back through onSuccess,
 * which refreshes or appends the HomeListView's list by pageType. Errors and exceptions both end
 * with the indicator hidden and the message shown, and a tapped headline goes to
 * navigateToNewsDetail.
 */
package com.tormetix.app.schoolbeautycome.presenter.impl;

import android.content.Context;

import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.bean.HeadlinesEntity;
import com.tormetix.app.schoolbeautycome.bean.HomeCardEntity;
import com.tormetix.app.schoolbeautycome.interactor.ImageListInteractor;
import com.tormetix.app.schoolbeautycome.interactor.impl.HomeListInteractorImpl;
import com.tormetix.app.schoolbeautycome.listeners.BaseMultiLoadedListener;
import com.tormetix.app.schoolbeautycome.presenter.HomeListPresenter;
import com.tormetix.app.schoolbeautycome.view.HomeListView;

/**
 * @description : 首页信息
 */

public class HomeListPresenterImpl implements BaseMultiLoadedListener<HomeCardEntity>, HomeListPresenter {
    private Context mContext = null;
    /**
     * Holds the HomeListView passed to the constructor; every load and callback reports to it.
     */
    private HomeListView mVideosListView = null;
    private ImageListInteractor mCommonListInteractor = null;

    public HomeListPresenterImpl(Context context, HomeListView view) {
        this.mContext = context;
        mVideosListView = view;
        mCommonListInteractor = new HomeListInteractorImpl(this);
    }


    @Override
    public void onSuccess(int pageType, HomeCardEntity resulte) {
        // Hidden before routing, so the indicator clears even when pageType is neither 266 nor
        // 276.
        mVideosListView.hideLoading();
        if (pageType == 266) {
            mVideosListView.refreshListData(resulte);
        } else if (pageType == 276) {
            mVideosListView.addMoreListData(resulte);
        }
    }

    @Override
    public void onError(String message) {
        mVideosListView.hideLoading();
        mVideosListView.showError(message);
    }

    @Override
    public void onException(String message) {
        mVideosListView.hideLoading();
        mVideosListView.showError(message);
    }

    /**
     * A loading indicator is shown only when isShowLoading is false.
     */
    @Override
    public void loadListData(String logTag, int pageType, int page, boolean isShowLoading, String category) {
        mVideosListView.hideLoading();
        if(!isShowLoading) {
            mVideosListView.showLoading(mContext.getString(R.string.common_loading_message), true);
        }
        // Uses the same page-then-category order that FeaturedListPresenterImpl sends to its
        // ImageListInteractor.
        mCommonListInteractor.getCommonListData(logTag, pageType, page, category);
    }

    @Override
    public void onItemClickListener(int position, HeadlinesEntity entity) {
        mVideosListView.navigateToNewsDetail(position, entity);
    }
}
