/*
 * Declares what a personal screen asks its data source for: pager fragments chosen by isSelf and a
 * UserEntity, and the navigation entries read with a Context.
 */
package com.tormetix.app.schoolbeautycome.interactor;

import android.content.Context;

import com.github.obsessive.library.base.BaseLazyFragment;
import com.tormetix.app.schoolbeautycome.bean.NavigationEntity;
import com.tormetix.app.schoolbeautycome.bean.UserEntity;

import java.util.List;

public interface PersonalInteractor {

    List<BaseLazyFragment> getPagerFragments(boolean isSelf, UserEntity userEntity);

    List<NavigationEntity> getNavigationListData(Context context);

}
