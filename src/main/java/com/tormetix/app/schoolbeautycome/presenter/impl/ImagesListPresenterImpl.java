/*
 * Connects the image list screen to its interactor. loadListData starts a request, and the
 * interactor reports back through this object's BaseMultiLoadedListener callbacks. Each callback
 * hides the loading state before it updates the view. onSuccess receives a pageType, and that
 * value decides whether the page replaces the list or is appended to it.
 */
package com.tormetix.app.schoolbeautycome.presenter.impl;

import android.content.Context;

import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.bean.GirlsEntity;
import com.tormetix.app.schoolbeautycome.bean.RecommendEntity;
import com.tormetix.app.schoolbeautycome.interactor.CommonListInteractor;
import com.tormetix.app.schoolbeautycome.interactor.impl.ImagesListInteractorImpl;
import com.tormetix.app.schoolbeautycome.listeners.BaseMultiLoadedListener;
import com.tormetix.app.schoolbeautycome.presenter.ImagesListPresenter;
import com.tormetix.app.schoolbeautycome.view.ImagesListView;

/**
 * Loads the recommended images page by page: 266 refreshes, 276 appends. The interactor takes no
 * category, so the keyword is not sent.
 */
public class ImagesListPresenterImpl implements BaseMultiLoadedListener<RecommendEntity>, ImagesListPresenter {
    private Context mContext = null;
    private ImagesListView mImagesListView = null;
    private CommonListInteractor mImagesListInteractor = null;

    public ImagesListPresenterImpl(Context context, ImagesListView view) {
        this.mContext = context;
        mImagesListView = view;
        // The interactor gets this presenter as its listener, so its results arrive in onSuccess,
        // onError and onException below.
        mImagesListInteractor = new ImagesListInteractorImpl(this);
    }

    @Override
    public void loadListData(String logTag, int pageType, String keyword, int page, boolean isShowLoading) {
        mImagesListView.hideLoading();
        if (!isShowLoading) {
            mImagesListView.showLoading(mContext.getString(R.string.common_loading_message), true);
        }
        // Only logTag, pageType and page reach the interactor; the result comes back later through
        // the listener methods.
        mImagesListInteractor.getCommonListData(logTag, pageType, page);
    }

    @Override
    public void onItemClickListener(int position, GirlsEntity entity, int x, int y, int width, int height) {
        mImagesListView.navigateToImagesDetail(position, entity, x, y, width, height);
    }

    @Override
    public void onSuccess(int pageType, RecommendEntity data) {
        mImagesListView.hideLoading();
        // Any other pageType only hides the loading state, and the data is dropped.
        if (pageType == 266) {
            mImagesListView.refreshListData(data);
        } else if (pageType == 276) {
            mImagesListView.addMoreListData(data);
        }
    }

    @Override
    public void onError(String message) {
        // Both failure paths clear the loading state first, so the view is never left with a
        // spinner over the error message.
        mImagesListView.hideLoading();
        mImagesListView.showError(message);
    }

    @Override
    public void onException(String message) {
        mImagesListView.hideLoading();
        mImagesListView.showError(message);
    }
}
