/*
 * Binds the view fields of HomeActivity to views in its layout and clears them again. inject looks
 * up fifteen views by resource id through the ButterKnife finder, casts each one to its field's
 * type and assigns it. reset sets the same fifteen fields back to null. ButterKnife.inject on the
 * activity runs inject, so the activity's fields are filled before its later code reads them.
 */
package com.tormetix.app.schoolbeautycome.activity;

import butterknife.ButterKnife;

import com.tormetix.app.schoolbeautycome.R;

/**
 * Injector for com.tormetix.app.schoolbeautycome.activity.HomeActivity
 */
public class HomeActivity$$ViewInjector {
    /**
     * findRequiredView throws when an id is not found in source, and its message names the field.
     * A layout that lacks one of these ids therefore fails at binding time instead of leaving a
     * null field. A view whose class differs from the field's type fails at the cast with a
     * ClassCastException.
     */
    public static void inject(ButterKnife.Finder finder, final com.tormetix.app.schoolbeautycome.activity.HomeActivity target, Object source) {
        target.myTab = (com.github.obsessive.library.widgets.MyTab)finder.findRequiredView(source, R.id.tab_widget, "field 'myTab'");
        target.mDrawerLayout = (android.support.v4.widget.DrawerLayout)finder.findRequiredView(source, R.id.home_drawer, "field 'mDrawerLayout'");
        target.mNavListView = (android.widget.ListView)finder.findRequiredView(source, R.id.home_navigation_list, "field 'mNavListView'");
        target.mViewPager = (com.github.obsessive.library.widgets.XViewPager)finder.findRequiredView(source, R.id.home_container, "field 'mViewPager'");
        target.icon = (android.widget.RelativeLayout)finder.findRequiredView(source, R.id.rl_icon, "field 'icon'");
        target.userIcon = (android.widget.ImageView)finder.findRequiredView(source, R.id.home_navigation_top_image, "field 'userIcon'");
        target.userGender = (android.widget.ImageView)finder.findRequiredView(source, R.id.iv_user_gender, "field 'userGender'");
        target.userName = (android.widget.TextView)finder.findRequiredView(source, R.id.slidding_name, "field 'userName'");
        target.userSchool = (android.widget.TextView)finder.findRequiredView(source, R.id.slidding_school, "field 'userSchool'");
        target.level = (android.widget.ImageView)finder.findRequiredView(source, R.id.iv_level_home, "field 'level'");
        target.titlePushIcon = (android.widget.ImageView)finder.findRequiredView(source, R.id.iv_push_cion, "field 'titlePushIcon'");
        target.guideTopImage = (android.widget.ImageView)finder.findRequiredView(source, R.id.iv_guide_top, "field 'guideTopImage'");
        target.guideTop = (android.widget.RelativeLayout)finder.findRequiredView(source, R.id.guide_top, "field 'guideTop'");
        target.guideBottomImage = (android.widget.ImageView)finder.findRequiredView(source, R.id.iv_guide_bottom, "field 'guideBottomImage'");
        target.guideBottom = (android.widget.RelativeLayout)finder.findRequiredView(source, R.id.guide_bottom, "field 'guideBottom'");
    }

    /**
     * Nulls exactly the fields that inject set, so the activity keeps no view references
     * afterwards. Until inject runs again, any code that reads one of these fields gets null.
     */
    public static void reset(com.tormetix.app.schoolbeautycome.activity.HomeActivity target) {
        target.myTab = null;
        target.mDrawerLayout = null;
        target.mNavListView = null;
        target.mViewPager = null;
        target.icon = null;
        target.userIcon = null;
        target.userGender = null;
        target.userName = null;
        target.userSchool = null;
        target.level = null;
        target.titlePushIcon = null;
        target.guideTopImage = null;
        target.guideTop = null;
        target.guideBottomImage = null;
        target.guideBottom = null;
    }
}
