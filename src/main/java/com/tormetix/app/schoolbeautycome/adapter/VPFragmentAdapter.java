/*
 * Adapts a caller-supplied list of BaseLazyFragment pages to a ViewPager through
 * FragmentPagerAdapter. The page count is the list's size.
 */
package com.tormetix.app.schoolbeautycome.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.github.obsessive.library.base.BaseLazyFragment;

import java.util.List;

/**
 * Pages over a fixed list of fragments. getItem returns the list's own instances, so callers may
 * cast them and call into the page they show.
 */
public class VPFragmentAdapter extends FragmentPagerAdapter {

    private List<BaseLazyFragment> fragments = null;

    public VPFragmentAdapter(FragmentManager fm, List<BaseLazyFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // No fragment is built here; position indexes the list directly.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives a pager with no pages.
        return fragments != null ? fragments.size() : 0;
    }
}
