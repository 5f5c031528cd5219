/*
 * Fills a search screen with pager fragments. It obtains them from a SearchInteractorImpl held
 * through the HomeInteractor type and passes them to a PersonalView on initialized().
 */
package com.tormetix.app.schoolbeautycome.presenter.impl;

import android.content.Context;

import com.tormetix.app.schoolbeautycome.interactor.HomeInteractor;
import com.tormetix.app.schoolbeautycome.interactor.impl.SearchInteractorImpl;
import com.tormetix.app.schoolbeautycome.presenter.Presenter;
import com.tormetix.app.schoolbeautycome.view.PersonalView;

public class SearchPresenterImpl implements Presenter {

    private Context mContext = null;

    private PersonalView mPersonalView = null;

    private HomeInteractor mHomeInteractor = null;

    public SearchPresenterImpl(Context context, PersonalView view) {
        // Only the view is required; the context is stored without a check.
        if (view == null) {
            throw new IllegalArgumentException(
                    "Constructor's parameters must not be Null");
        }
        this.mContext = context;
        this.mPersonalView = view;
        mHomeInteractor = new SearchInteractorImpl();
    }

    @Override
    public void initialized() {
        // getPagerFragments takes no arguments here, so the result does not depend on presenter
        // state.
        mPersonalView.initializeViews(mHomeInteractor.getPagerFragments());
    }
}
