/*
 * Connects a PK list screen to its data loader. loadListData resets the loading indicator, shows a
 * loading dialog unless the call is a refresh, and asks the interactor for a page. The interactor
 * reports back through the listener methods this same object implements. Those methods hide the
 * indicator and either replace or append the list, or show an error.
 */
package com.tormetix.app.schoolbeautycome.presenter.impl;

import android.content.Context;

import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.bean.PKListEntity;
import com.tormetix.app.schoolbeautycome.interactor.MyListInteractor;
import com.tormetix.app.schoolbeautycome.interactor.impl.PKListInteractorImpl;
import com.tormetix.app.schoolbeautycome.listeners.PKMultiLoadedListener;
import com.tormetix.app.schoolbeautycome.presenter.PKListPresenter;
import com.tormetix.app.schoolbeautycome.view.PKListView;

public class PKListPresenterImpl implements PKMultiLoadedListener<PKListEntity>, PKListPresenter {

    private Context mContext;

    private PKListView mPKListView;

    private MyListInteractor mPkListPresenter;

    public PKListPresenterImpl(Context context, PKListView view) {
        super();
        this.mContext = context;
        this.mPKListView = view;

        // The interactor is given this presenter as its listener, so its results arrive in
        // onSuccess, onError and onException below.
        mPkListPresenter = new PKListInteractorImpl(this);
    }

    @Override
    public void loadListData(String logTag, int pageType, int count,
            String city, boolean isRefresh) {
        // A refresh loads without the dialog, so only the hide call runs and the screen is not
        // blocked.
        mPKListView.hideLoading();
        if (!isRefresh) {
            mPKListView.showLoading(mContext.getString(R.string.loading_message), true);
        }
        mPkListPresenter.getCommonListData(logTag, pageType, count, city);
    }

    @Override
    public void onSuccess(int msgtype, PKListEntity data, String result) {
        mPKListView.hideLoading();
        // A msgtype of 266 replaces the list and 276 appends to it, each passing the raw result
        // string along. Any other value only hides the indicator.
        if (msgtype == 266) {
            mPKListView.refreshListData(data, result);
        } else if (msgtype == 276) {
            mPKListView.addMoreListData(data, result);
        }
    }

    @Override
    public void onError(String error) {
        mPKListView.hideLoading();
        // onException and onError produce the same outcome on screen.
        mPKListView.showError(error);
    }

    @Override
    public void onException(String message) {
        mPKListView.hideLoading();
        mPKListView.showError(message);
    }
}
