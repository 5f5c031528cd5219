/*
 * Builds the category list for the featured container from the string array resource
 * featured_category_list, using only its first two entries.
 */
package com.tormetix.app.schoolbeautycome.interactor.impl;

import android.content.Context;

import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.bean.BaseEntity;
import com.tormetix.app.schoolbeautycome.interactor.CommonContainerInteractor;

import java.util.ArrayList;
import java.util.List;

public class FeaturedContainerInteractorImpl implements CommonContainerInteractor {

    @Override
    public List<BaseEntity> getCommonCategoryList(Context context) {
        List<BaseEntity> list = new ArrayList<>();
        String[] arrays = context.getResources().getStringArray(R.array.featured_category_list);
        // Each entry fills both fields of BaseEntity. The array must hold at least two items or
        // indexing throws ArrayIndexOutOfBoundsException, and any further items are ignored.
        BaseEntity entity1 = new BaseEntity(arrays[0], arrays[0]);
        BaseEntity entity2 = new BaseEntity(arrays[1], arrays[1]);
        list.add(entity1);
        list.add(entity2);
        return list;
    }
}
