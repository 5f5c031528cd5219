/*
 * Drives a paged featured-detail list selected by a key. The constructor builds a
 * FeatureDetailInteractorImpl that calls back into this presenter, so loadListData triggers a
 * request and the result comes back in onSuccess, onError or onException. A successful page is
 * handed to the view to refresh or append, depending on pageType. Both failure paths hide the
 * indicator and show the message, and taps on a LiveEntity go to navigateToNewsDetail.
 */
package com.tormetix.app.schoolbeautycome.presenter.impl;

import android.content.Context;

import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.bean.FeaturedListItemEntity;
import com.tormetix.app.schoolbeautycome.bean.LiveEntity;
import com.tormetix.app.schoolbeautycome.interactor.FeaturedDetailPresenter;
import com.tormetix.app.schoolbeautycome.interactor.FocusListInteractor;
import com.tormetix.app.schoolbeautycome.interactor.impl.FeatureDetailInteractorImpl;
import com.tormetix.app.schoolbeautycome.listeners.BaseMultiLoadedListener;
import com.tormetix.app.schoolbeautycome.view.FeaturedDetailView;

/**
 * The FeaturedDetailPresenter interface it implements is imported from the interactor package, not
 * the presenter package.
 */
public class FeaturedDetailListPresenterImpl implements FeaturedDetailPresenter,
        BaseMultiLoadedListener<FeaturedListItemEntity> {
    private Context mContext = null;
    private FeaturedDetailView mFeaturedDetaiListView = null;
    /**
     * Holds the FeatureDetailInteractorImpl created in the constructor, reached through the
     * FocusListInteractor interface.
     */
    private FocusListInteractor mFansListInteractor = null;

    public FeaturedDetailListPresenterImpl(Context context, FeaturedDetailView view) {
        this.mContext = context;
        mFeaturedDetaiListView = view;
        mFansListInteractor = new FeatureDetailInteractorImpl(this);
    }

    /**
     * The interactor receives key before page, the reverse of this method's order. A
     * loading indicator is shown only when isShowLoading is false.
     */
    @Override
    public void loadListData(String logTag, int pageType, int page, String key, boolean isShowLoading) {
        mFeaturedDetaiListView.hideLoading();
        if(!isShowLoading) {
            mFeaturedDetaiListView.showLoading(mContext.getString(R.string.common_loading_message), true);
        }
        mFansListInteractor.getCommonListData(logTag, pageType, key, page);
    }

    @Override
    public void onItemClickListener(int position, LiveEntity entity) {
        // The tapped entry is a LiveEntity, not the FeaturedListItemEntity type that onSuccess
        // receives.
        mFeaturedDetaiListView.navigateToNewsDetail(position, entity);
    }

    @Override
    public void onSuccess(int pageType, FeaturedListItemEntity resulte) {
        mFeaturedDetaiListView.hideLoading();
        // pageType 266 refreshes and 276 appends, and either way the whole FeaturedListItemEntity
        // result is handed over. Other values are dropped.
        if (pageType == 266) {
            mFeaturedDetaiListView.refreshListData(resulte);
        } else if (pageType == 276) {
            mFeaturedDetaiListView.addMoreListData(resulte);
        }
    }

    @Override
    public void onError(String message) {
        mFeaturedDetaiListView.hideLoading();
        mFeaturedDetaiListView.showError(message);
    }

    @Override
    public void onException(String message) {
        mFeaturedDetaiListView.hideLoading();
        mFeaturedDetaiListView.showError(message);
    }
}
