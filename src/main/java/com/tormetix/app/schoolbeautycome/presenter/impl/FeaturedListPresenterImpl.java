/*
 * Drives a paged featured list by category through the HomeListPresenter contract. A
 * FeaturedListInteractorImpl built in the constructor receives each load with the page and
 * category and reports back through the listener callbacks. onSuccess refreshes or appends the
 * FeaturedView's list by pageType. onError and onException both hide the indicator and show the
 * message.
 */
package com.tormetix.app.schoolbeautycome.presenter.impl;

import android.content.Context;

import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.bean.FeaturedEntity;
import com.tormetix.app.schoolbeautycome.bean.HeadlinesEntity;
import com.tormetix.app.schoolbeautycome.interactor.ImageListInteractor;
import com.tormetix.app.schoolbeautycome.interactor.impl.FeaturedListInteractorImpl;
import com.tormetix.app.schoolbeautycome.listeners.BaseMultiLoadedListener;
import com.tormetix.app.schoolbeautycome.presenter.HomeListPresenter;
import com.tormetix.app.schoolbeautycome.view.FeaturedView;

public class FeaturedListPresenterImpl implements BaseMultiLoadedListener<FeaturedEntity>,HomeListPresenter {
    private Context mContext = null;
    private FeaturedView mFeaturedListView = null;
    /**
     * Typed as ImageListInteractor, the same interface HomeListPresenterImpl uses, so both
     * presenters pass page before category.
     */
    private ImageListInteractor mCommonListInteractor = null;

    public FeaturedListPresenterImpl(Context context, FeaturedView view) {
        this.mContext = context;
        mFeaturedListView = view;
        mCommonListInteractor = new FeaturedListInteractorImpl(this);
    }

    @Override
    public void loadListData(String logTag, int pageType, int page, boolean isShowLoading, String category) {
        mFeaturedListView.hideLoading();
        // hideLoading has already run, so the indicator is visible afterwards only when
        // isShowLoading is false.
        if(!isShowLoading) {
            mFeaturedListView.showLoading(mContext.getString(R.string.common_loading_message), true);
        }
        mCommonListInteractor.getCommonListData(logTag, pageType, page, category);
    }

    @Override
    public void onItemClickListener(int position, HeadlinesEntity entity) {

    }

    @Override
    public void onSuccess(int pageType, FeaturedEntity resulte) {
        mFeaturedListView.hideLoading();
        // A result whose pageType is neither 266 nor 276 is dropped once the indicator hides.
        if (pageType == 266) {
            mFeaturedListView.refreshListData(resulte);
        } else if (pageType == 276) {
            mFeaturedListView.addMoreListData(resulte);
        }
    }

    @Override
    public void onError(String message) {
        mFeaturedListView.hideLoading();
        mFeaturedListView.showError(message);
    }

    @Override
    public void onException(String message) {
        mFeaturedListView.hideLoading();
        mFeaturedListView.showError(message);
    }
}
