/*
 * Supplies the pages of the home screen. The number of pages and their titles come from the entity
 * list, but the page content depends only on position: HomeFragment at 0, FeaturedFragment at 1,
 * and HomeFragment again for any other index.
 */
package com.tormetix.app.schoolbeautycome.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.tormetix.app.schoolbeautycome.base.BaseFragment;
import com.tormetix.app.schoolbeautycome.bean.BaseEntity;
import com.tormetix.app.schoolbeautycome.fragment.FeaturedFragment;
import com.tormetix.app.schoolbeautycome.fragment.HomeFragment;

import java.util.List;

public class HomeContainerPagerAdapter extends FragmentPagerAdapter{
    private List<BaseEntity> entities = null;
    public HomeContainerPagerAdapter(FragmentManager fm,List<BaseEntity> entities) {
        super(fm);
        this.entities = entities;
    }

    @Override
    public Fragment getItem(int position) {
        BaseFragment fragment;
        // FragmentPagerAdapter calls getItem only when its FragmentManager has no fragment for
        // that position yet, so each call returns a new instance.
        switch (position){
            case 0:
                fragment = new HomeFragment();
                break;
            case 1:
                fragment = new FeaturedFragment();
                break;
            default:
                fragment = new HomeFragment();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return entities != null? entities.size():0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return entities != null?entities.get(position).getName():null;
    }
}
