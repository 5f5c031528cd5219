/*
 * Builds the home screen in one step: initialized fetches the tab fragments and navigation entries
 * from HomeInteractorImpl and passes both to the view.
 */
package com.tormetix.app.schoolbeautycome.presenter.impl;

import android.content.Context;

import com.tormetix.app.schoolbeautycome.interactor.HomeInteractor;
import com.tormetix.app.schoolbeautycome.interactor.impl.HomeInteractorImpl;
import com.tormetix.app.schoolbeautycome.presenter.Presenter;
import com.tormetix.app.schoolbeautycome.view.HomeView;

/**
 * Hands the home screen its tab fragments and drawer entries.
 */
public class HomePresenterImpl implements Presenter {

    private Context mContext = null;

    private HomeView mHomeView = null;

    private HomeInteractor mHomeInteractor = null;

    public HomePresenterImpl(Context context, HomeView view) {
        // Only the view is checked; a null context is accepted and is later handed to
        // getNavigationListData.
        if (view == null) {
            throw new IllegalArgumentException(
                    "Constructor's parameters must not be Null");
        }
        this.mContext = context;
        this.mHomeView = view;
        mHomeInteractor = new HomeInteractorImpl();
    }

    @Override
    public void initialized() {
        // Both lists are fetched anew on each call, with the constructor's context used for the
        // navigation entries.
        mHomeView.initializeViews(mHomeInteractor.getPagerFragments(),
                mHomeInteractor.getNavigationListData(mContext));
    }
}
