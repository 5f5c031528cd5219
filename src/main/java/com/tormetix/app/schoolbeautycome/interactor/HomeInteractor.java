/*
 * Declares what a home screen asks its data source for: the pager's fragments, and the navigation
 * entries read with a Context.
 */
package com.tormetix.app.schoolbeautycome.interactor;

import android.content.Context;

import com.github.obsessive.library.base.BaseLazyFragment;
import com.tormetix.app.schoolbeautycome.bean.NavigationEntity;

import java.util.List;

public interface HomeInteractor {

    List<BaseLazyFragment> getPagerFragments();

    List<NavigationEntity> getNavigationListData(Context context);

}
