/*
 * Pages through the pictures it is given, one per page. getBundleExtras copies the "photos" list
 * into photos. initViewsAndEvents builds one ImageView per entry, starts a Glide load into each,
 * hands the array to PhotosAdapter, and moves to the starting page. Every view is built up front,
 * so memory grows with the number of pictures.
 */
package com.tormetix.app.schoolbeautycome.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.obsessive.library.base.BaseAppCompatActivity;
import com.github.obsessive.library.eventbus.EventCenter;
import com.github.obsessive.library.netstatus.NetUtils;
import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.adapter.PhotosAdapter;
import com.tormetix.app.schoolbeautycome.base.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pager over the pictures it is given: "photos" (a list of picture URLs or local file
 * paths), opened at "current_item". The label shows "page/count"; a tap on a picture closes it.
 */
public class PhotoPagerActivity extends BaseActivity implements View.OnClickListener {

    private final List<String> photos = new ArrayList<String>();
    private int currentItem;
    private ViewPager pager;
    private TextView pageNum;

    @Override
    protected boolean isApplyKitKatTranslucency() {
        return true;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void getBundleExtras(Bundle extras) {
        // An absent "current_item" gives 0, the first page.
        currentItem = extras.getInt("current_item");
        Serializable list = extras.getSerializable("photos");
        // Anything that is not a List, null included, leaves photos empty and the pager blank.
        if (list instanceof List) {
            // The elements are not checked here; they are taken as strings when passed to Glide.
            photos.addAll((List<String>) list);
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_photo_pager;
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {

    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
        pager = (ViewPager) findViewById(R.id.photo_pager);
        pageNum = (TextView) findViewById(R.id.tv_photo_num);
        ImageView[] views = new ImageView[photos.size()];
        for (int i = 0; i < views.length; i++) {
            ImageView view = new ImageView(this);
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // A tap on any picture closes the screen.
            view.setOnClickListener(this);
            Glide.with(this).load(photos.get(i)).into(view);
            views[i] = view;
        }
        pager.setAdapter(new PhotosAdapter(views));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPageNum(position);
            }
        });
        // ViewPager limits an out-of-range index to the pages it has. The next line therefore
        // reads the pager's current item rather than currentItem, so the label matches the page
        // actually shown.
        pager.setCurrentItem(currentItem);
        // This call is needed because onPageSelected does not fire when the pager is already on
        // the chosen page, for example page 0.
        showPageNum(pager.getCurrentItem());
    }

    private void showPageNum(int position) {
        // Example: position 0 of 3 pictures shows "1/3"; an empty list shows nothing.
        pageNum.setText(photos.isEmpty() ? "" : (position + 1) + "/" + photos.size());
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    protected void onNetworkConnected(NetUtils.NetType type) {

    }

    @Override
    protected void onNetworkDisConnected() {

    }

    @Override
    protected boolean isApplyStatusBarTranslucency() {
        return true;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    protected boolean toggleOverridePendingTransition() {
        return false;
    }

    @Override
    protected BaseAppCompatActivity.TransitionMode getOverridePendingTransitionMode() {
        return null;
    }
}
