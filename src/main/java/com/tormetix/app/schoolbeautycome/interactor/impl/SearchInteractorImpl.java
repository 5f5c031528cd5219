/*
 * Supplies the search screen's pages in fixed order: shake, gallery, then school search. It reuses
 * HomeInteractor's shape, but has no drawer, so the navigation list is null.
 */
package com.tormetix.app.schoolbeautycome.interactor.impl;

import android.content.Context;

import com.github.obsessive.library.base.BaseLazyFragment;
import com.tormetix.app.schoolbeautycome.bean.NavigationEntity;
import com.tormetix.app.schoolbeautycome.fragment.SearchGalleryFragment;
import com.tormetix.app.schoolbeautycome.fragment.SearchShakeFragment;
import com.tormetix.app.schoolbeautycome.fragment.SearchUniverityFragment;
import com.tormetix.app.schoolbeautycome.interactor.HomeInteractor;

import java.util.ArrayList;
import java.util.List;

/**
 * The three search pages. SearchActivity casts page 1 to SearchGalleryFragment and page 2 to
 * SearchUniverityFragment, so the order is fixed.
 */
public class SearchInteractorImpl implements HomeInteractor {

    @Override
    public List<BaseLazyFragment> getPagerFragments() {
        List<BaseLazyFragment> list = new ArrayList<>();
        // Page 0; moving any page breaks the index casts that callers depend on.
        list.add(new SearchShakeFragment());
        list.add(new SearchGalleryFragment());
        list.add(new SearchUniverityFragment());
        return list;
    }

    @Override
    public List<NavigationEntity> getNavigationListData(Context context) {
        // Returns null rather than an empty list, so callers must not iterate the result.
        return null;
    }
}
