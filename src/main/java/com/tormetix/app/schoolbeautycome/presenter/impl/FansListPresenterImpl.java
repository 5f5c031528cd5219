/*
 * Drives a paged list of one user's fans. It builds a FansListInteractorImpl wired back to itself,
 * forwards each load with the user id and page, and receives the result through the listener
 * callbacks. onSuccess sends the page to the FansListView, refreshing or appending by pageType.
 * Errors and exceptions both hide the indicator and show the message, and a tap on an entry goes
 * to navigateToNewsDetail.
 */
package com.tormetix.app.schoolbeautycome.presenter.impl;

import android.content.Context;

import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.bean.FansItemEntity;
import com.tormetix.app.schoolbeautycome.bean.FansListEntity;
import com.tormetix.app.schoolbeautycome.interactor.FocusListInteractor;
import com.tormetix.app.schoolbeautycome.interactor.impl.FansListInteractorImpl;
import com.tormetix.app.schoolbeautycome.listeners.BaseMultiLoadedListener;
import com.tormetix.app.schoolbeautycome.presenter.FansListPresenter;
import com.tormetix.app.schoolbeautycome.view.FansListView;

/**
 * @description : 粉丝列表数据处理
 */

public class FansListPresenterImpl implements BaseMultiLoadedListener<FansListEntity>, FansListPresenter {
    private Context mContext = null;
    private FansListView mFansListView = null;
    /**
     * Declared with the FocusListInteractor interface while holding a FansListInteractorImpl.
     */
    private FocusListInteractor mFansListInteractor = null;

    public FansListPresenterImpl(Context context, FansListView view) {
        this.mContext = context;
        mFansListView = view;
        mFansListInteractor = new FansListInteractorImpl(this);
    }

    @Override
    public void loadListData(String logTag, int pageType, String userId, int page, boolean isShowLoading) {
        mFansListView.hideLoading();
        if(!isShowLoading) {
            // The indicator shows only when isShowLoading is false. hideLoading above runs on
            // every call.
            mFansListView.showLoading(mContext.getString(R.string.common_loading_message), true);
        }
        // The interactor takes the arguments in this method's own order: user id, then page.
        mFansListInteractor.getCommonListData(logTag, pageType, userId, page);
    }

    @Override
    public void onItemClickListener(int position, FansItemEntity entity) {
        mFansListView.navigateToNewsDetail(position, entity);
    }

    @Override
    public void onSuccess(int pageType, FansListEntity resulte) {
        mFansListView.hideLoading();
        // Any pageType other than 266 or 276 leaves the view's list untouched.
        if (pageType == 266) {
            mFansListView.refreshListData(resulte);
        } else if (pageType == 276) {
            mFansListView.addMoreListData(resulte);
        }
    }

    @Override
    public void onError(String message) {
        mFansListView.hideLoading();
        mFansListView.showError(message);
    }

    @Override
    public void onException(String message) {
        mFansListView.hideLoading();
        mFansListView.showError(message);
    }
}
