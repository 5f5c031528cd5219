/*
 * Supplies a fixed list of lazy-loading fragments to a ParallaxFragmentPagerAdapter, passing the
 * fragment count to the superclass when constructed. getItem returns null for any position outside
 * the list, and page titles depend on how many fragments there are.
 */
package com.tormetix.app.schoolbeautycome.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.github.obsessive.library.base.BaseLazyFragment;

import java.util.List;

public class PersonalFragmentAdapter extends ParallaxFragmentPagerAdapter {

    private List<BaseLazyFragment> fragments = null;

    public PersonalFragmentAdapter(FragmentManager fm, List<BaseLazyFragment> fragments) {
        // The list must be non-null here, since size() is read before the field is assigned.
        super(fm, fragments.size());
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments != null && position > -1 && position < fragments.size()
                ? fragments.get(position) : null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // With two or more fragments, positions 0 and 1 get their own titles. A single fragment,
        // or any position from 2 up, gets the same title as position 1.
        if (fragments.size() > 1) {
            switch (position) {
                case 0:
                    return "动态";

                case 1:
                    return "详情";

                default:
                    break;
            }
        }
        return "详情";
    }
}
