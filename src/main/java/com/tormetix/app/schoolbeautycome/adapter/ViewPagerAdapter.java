/*
 * Shows a fixed list of prebuilt views as ViewPager pages. instantiateItem adds the page's view to
 * the container and returns that view as the page's key, and destroyItem removes it again. Because
 * the key is the view itself, isViewFromObject compares by identity.
 */
package com.tormetix.app.schoolbeautycome.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.tormetix.app.schoolbeautycome.activity.HomeActivity;

import java.util.List;

/**
 * The intro pages. A tap on the last page ends the intro: it opens the home screen and closes
 * the intro activity.
 */
public class ViewPagerAdapter extends PagerAdapter {

    private List<View> views;
    private Activity activity;

    public ViewPagerAdapter(List<View> views, Activity activity) {
        this.views = views;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return views != null ? views.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = views.get(position);
        container.addView(page);
        // Only the final page gets the listener; with three views that is position 2.
        if (position == views.size() - 1) {
            page.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.startActivity(new Intent(activity, HomeActivity.class));
                    // Finishing after starting HomeActivity removes the intro, so pressing back
                    // does not return to it.
                    activity.finish();
                }
            });
        }
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
