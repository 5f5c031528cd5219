/*
 * Fills a container view's pager from a category list. The constructor creates a
 * FeaturedContainerInteractorImpl with no listener. initialized() fetches the categories from it
 * using the stored Context and passes them straight to initializePagerViews, so nothing reaches
 * the view until initialized() is called.
 */
package com.tormetix.app.schoolbeautycome.presenter.impl;

import android.content.Context;

import com.tormetix.app.schoolbeautycome.interactor.CommonContainerInteractor;
import com.tormetix.app.schoolbeautycome.interactor.impl.FeaturedContainerInteractorImpl;
import com.tormetix.app.schoolbeautycome.presenter.Presenter;
import com.tormetix.app.schoolbeautycome.view.CommonContainerView;

/**
 * @description : 焦点页容器上下文
 */

public class FeaturedContainerPresenterImpl implements Presenter {
    private Context mContext = null;
    private CommonContainerView mCommonContainerView = null;
    private CommonContainerInteractor mCommonContainerInteractor = null;

    public FeaturedContainerPresenterImpl(Context context, CommonContainerView view) {
        this.mContext = context;
        mCommonContainerView = view;
        // Unlike the list presenters, this interactor gets no callback, because the category list
        // comes back as the call's return value.
        mCommonContainerInteractor = new FeaturedContainerInteractorImpl();
    }

    @Override
    public void initialized() {
        // 用 Interactor 返回的分类列表初始化 ViewPager
        mCommonContainerView.initializePagerViews(mCommonContainerInteractor.getCommonCategoryList(mContext));
    }

}
