/*
 * Drives a keyword search list of entries. loadListData shows a loading dialog for non-refresh
 * loads and asks a SearchUnivGirlsInteractorImpl, held through the CommentListInteractor type, for
 * a page. The interactor reports back through this object's listener methods, which replace or
 * append list data or show an error. Item clicks go to the view for navigation.
 */
package com.tormetix.app.schoolbeautycome.presenter.impl;

import android.content.Context;

import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.bean.ResponseUnivGirlsListEntity;
import com.tormetix.app.schoolbeautycome.bean.UnivGirlsEntity;
import com.tormetix.app.schoolbeautycome.interactor.CommentListInteractor;
import com.tormetix.app.schoolbeautycome.interactor.impl.SearchUnivGirlsInteractorImpl;
import com.tormetix.app.schoolbeautycome.listeners.BaseMultiLoadedListener;
import com.tormetix.app.schoolbeautycome.presenter.SearchUnivGirlsPresenter;
import com.tormetix.app.schoolbeautycome.view.SearchGirlsListView;

public class SearchUnivGirlsPresenterImpl implements
        BaseMultiLoadedListener<ResponseUnivGirlsListEntity>, SearchUnivGirlsPresenter {

    private Context mContext = null;

    private SearchGirlsListView mGirlsListView = null;

    private CommentListInteractor mCommonListInteractor = null;

    public SearchUnivGirlsPresenterImpl(Context context, SearchGirlsListView view) {
        mContext = context;
        mGirlsListView = view;
        // The interactor is built with this presenter as its callback target, so it receives the
        // interactor's results.
        mCommonListInteractor = new SearchUnivGirlsInteractorImpl(this);
    }

    @Override
    public void loadListData(String logTag, int pageType, String keywords, int currentPage,
            boolean onlyRefresh) {
        // The indicator is hidden before every request, so at most one dialog is shown even when
        // loads overlap.
        mGirlsListView.hideLoading();
        if (!onlyRefresh) {
            mGirlsListView.showLoading(mContext.getString(R.string.common_loading_message), true);
        }
        // The log tag, keywords and page go to the interactor unchanged.
        mCommonListInteractor.getCommonListData(logTag, pageType, keywords, currentPage);
    }

    @Override
    public void onItemClickListener(int position, UnivGirlsEntity univgirlsItem) {
        // The position and entity are forwarded as received.
        mGirlsListView.navigateToNewsDetail(position, univgirlsItem);
    }

    @Override
    public void onSuccess(int msgType, ResponseUnivGirlsListEntity dataList) {
        mGirlsListView.hideLoading();
        // 266 replaces the results and 276 appends the next page. Other message types only dismiss
        // the indicator.
        if (msgType == 266) {
            mGirlsListView.refreshListData(dataList);
        } else if (msgType == 276) {
            mGirlsListView.addMoreListData(dataList);
        }
    }

    @Override
    public void onError(String error) {
        mGirlsListView.hideLoading();
        mGirlsListView.showError(error);
    }

    @Override
    public void onException(String message) {
        mGirlsListView.hideLoading();
        // Both failure callbacks hide loading and show the text the interactor supplied.
        mGirlsListView.showError(message);
    }
}
