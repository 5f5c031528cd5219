/*
 * Bridges the following-list view and FocusListInteractorImpl. loadListData asks the interactor
 * for a page, and the interactor calls back into this object's BaseMultiLoadedListener methods,
 * which hide the loading view and pass data or errors to the view.
 */
package com.tormetix.app.schoolbeautycome.presenter.impl;

import android.content.Context;

import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.bean.FocusItemEntity;
import com.tormetix.app.schoolbeautycome.bean.FocusListEntity;
import com.tormetix.app.schoolbeautycome.interactor.FocusListInteractor;
import com.tormetix.app.schoolbeautycome.interactor.impl.FocusListInteractorImpl;
import com.tormetix.app.schoolbeautycome.listeners.BaseMultiLoadedListener;
import com.tormetix.app.schoolbeautycome.presenter.FocusListPresenter;
import com.tormetix.app.schoolbeautycome.view.FocusListView;

/**
 * Loads the following list page by page and hands it to the view: 266 refreshes, 276 appends.
 */
public class FocusListPresenterImpl implements BaseMultiLoadedListener<FocusListEntity>, FocusListPresenter {
    private Context mContext = null;
    private FocusListView mFocusListView = null;
    private FocusListInteractor mFocusListInteractor = null;

    public FocusListPresenterImpl(Context context, FocusListView view) {
        this.mContext = context;
        mFocusListView = view;
        // The presenter registers itself as the interactor's listener, so results come back
        // through onSuccess, onError and onException.
        mFocusListInteractor = new FocusListInteractorImpl(this);
    }

    @Override
    public void loadListData(String logTag, int pageType, String userId, int page, boolean isShowLoading) {
        // Any loading view still shown is hidden first; a new one is shown only when isShowLoading
        // is false.
        mFocusListView.hideLoading();
        if (!isShowLoading) {
            mFocusListView.showLoading(mContext.getString(R.string.common_loading_message), true);
        }
        mFocusListInteractor.getCommonListData(logTag, pageType, userId, page);
    }

    @Override
    public void onItemClickListener(int position, FocusItemEntity entity) {
        mFocusListView.navigateToNewsDetail(position, entity);
    }

    @Override
    public void onSuccess(int pageType, FocusListEntity data) {
        mFocusListView.hideLoading();
        // Any other load type, such as 0, only hides the loading view and leaves the list
        // unchanged.
        if (pageType == 266) {
            mFocusListView.refreshListData(data);
        } else if (pageType == 276) {
            mFocusListView.addMoreListData(data);
        }
    }

    @Override
    public void onError(String message) {
        mFocusListView.hideLoading();
        mFocusListView.showError(message);
    }

    @Override
    public void onException(String message) {
        // Exceptions reach the view the same way as errors do, through showError.
        mFocusListView.hideLoading();
        mFocusListView.showError(message);
    }
}
