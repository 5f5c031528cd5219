/*
 * Builds the pages for a personal screen from a user object. A dynamic page comes first and is
 * added only when user.getIs_vip_campus_girl() is true; an info page is always added last and
 * receives the user through its arguments.
 */
package com.tormetix.app.schoolbeautycome.interactor.impl;

import android.content.Context;
import android.os.Bundle;

import com.github.obsessive.library.base.BaseLazyFragment;
import com.tormetix.app.schoolbeautycome.bean.NavigationEntity;
import com.tormetix.app.schoolbeautycome.bean.UserEntity;
import com.tormetix.app.schoolbeautycome.fragment.PersonalDynamicFragment;
import com.tormetix.app.schoolbeautycome.fragment.PersonalInfoFragment;
import com.tormetix.app.schoolbeautycome.interactor.PersonalInteractor;

import java.util.ArrayList;
import java.util.List;

public class PersonalInteractorImpl implements PersonalInteractor {

    @Override
    public List<BaseLazyFragment> getPagerFragments(boolean isVisit, UserEntity user) {
        List<BaseLazyFragment> list = new ArrayList<>();
        // user must not be null, since it is read before any page is built. When the flag is false
        // the list holds the info page alone, so it always has one or two entries.
        if (user.getIs_vip_campus_girl()) {
            list.add(new PersonalDynamicFragment());
        }
        PersonalInfoFragment fragment = new PersonalInfoFragment();
        fragment.setIsPrepared(true);
        Bundle bundle = new Bundle();
        bundle.putParcelable("user_info", user);
        fragment.setArguments(bundle);
        list.add(fragment);
        return list;
    }

    @Override
    public List<NavigationEntity> getNavigationListData(Context context) {
        return null;
    }
}
