/*
 * Fills a personal screen with pager pages. The constructor stores a gender flag and a user.
 * initialized() then asks a PersonalInteractorImpl for fragments built from those two values and
 * hands them to the view.
 */
package com.tormetix.app.schoolbeautycome.presenter.impl;

import android.content.Context;

import com.tormetix.app.schoolbeautycome.bean.UserEntity;
import com.tormetix.app.schoolbeautycome.interactor.PersonalInteractor;
import com.tormetix.app.schoolbeautycome.interactor.impl.PersonalInteractorImpl;
import com.tormetix.app.schoolbeautycome.presenter.Presenter;
import com.tormetix.app.schoolbeautycome.view.PersonalView;

public class PersonalPresenterImpl implements Presenter {

    private Context mContext = null;

    private PersonalView mPersonalView = null;

    private PersonalInteractor mHomeInteractor = null;
  
    private boolean mGender;
    
    private UserEntity mUserEntity;

    public PersonalPresenterImpl(Context context, PersonalView view , boolean gender, UserEntity user) {
        // Only the view is checked here, so context and user may arrive as null.
        if (view == null) {
            throw new IllegalArgumentException(
                    "Constructor's parameters must not be Null");
        }
        this.mContext = context;
        this.mPersonalView = view;
        this.mGender = gender;
        this.mUserEntity = user;
        mHomeInteractor = new PersonalInteractorImpl();
    }

    @Override
    public void initialized() {
        // The gender and user fixed at construction decide which fragments are built, so showing
        // another user needs a new presenter.
        mPersonalView.initializeViews(mHomeInteractor.getPagerFragments(mGender,mUserEntity));
    }
}
