/*
 * Abstract fragment pager that records each instantiated page that is a ScrollTabHolder under its
 * position, so the owning screen can reach the pages scrolling beneath its header.
 */
package com.tormetix.app.schoolbeautycome.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.SparseArrayCompat;
import android.view.ViewGroup;

import com.tormetix.app.schoolbeautycome.view.ScrollTabHolder;

/**
 * Fragment pager for ParallaxViewPagerBaseActivity: keeps each page that scrolls under the header
 * (a ScrollTabHolder) by its position.
 */
public abstract class ParallaxFragmentPagerAdapter extends FragmentPagerAdapter {

    private final SparseArrayCompat<ScrollTabHolder> scrollTabHolders;

    /**
     * numFragments only sizes the sparse array at the start; it does not limit the number of
     * pages.
     */
    public ParallaxFragmentPagerAdapter(FragmentManager fm, int numFragments) {
        super(fm);
        scrollTabHolders = new SparseArrayCompat<ScrollTabHolder>(numFragments);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // When a page is attached again, super returns the existing fragment, so put replaces the
        // entry at the same position. Entries are never removed.
        Object item = super.instantiateItem(container, position);
        // Pages that are not ScrollTabHolders are not recorded.
        if (item instanceof ScrollTabHolder) {
            scrollTabHolders.put(position, (ScrollTabHolder) item);
        }
        return item;
    }

    public SparseArrayCompat<ScrollTabHolder> getScrollTabHolders() {
        return scrollTabHolders;
    }
}
