/*
 * Feeds a ViewPager one ChartItemFragment per city name; each name is both the page's "type"
 * argument and its tab title.
 */
package com.tormetix.app.schoolbeautycome.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.tormetix.app.schoolbeautycome.fragment.ChartItemFragment;

import java.util.List;

/**
 * One ranking page per city; the city is both the page title and the page's "type" argument.
 */
public class ChartContainerPagerAdapter extends FragmentPagerAdapter {

    /**
     * A null list gives zero pages, so getItem is never called in that case.
     */
    private List<String> cities = null;

    public ChartContainerPagerAdapter(FragmentManager fm, List<String> cities) {
        super(fm);
        this.cities = cities;
    }

    @Override
    public Fragment getItem(int position) {
        ChartItemFragment fragment = new ChartItemFragment();
        Bundle bundle = new Bundle();
        // Example: for cities ["A", "B"], page 1 receives type "B".
        bundle.putString("type", cities.get(position));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return cities != null ? cities.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return cities != null ? cities.get(position) : null;
    }
}
