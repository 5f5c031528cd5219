/*
 * Declares one call that builds a list of BaseEntity categories from a Context.
 */
package com.tormetix.app.schoolbeautycome.interactor;

import android.content.Context;

import com.tormetix.app.schoolbeautycome.bean.BaseEntity;

import java.util.List;

public interface CommonContainerInteractor {

    List<BaseEntity> getCommonCategoryList(Context context);
}
