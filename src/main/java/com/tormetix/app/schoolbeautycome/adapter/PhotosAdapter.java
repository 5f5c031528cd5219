/*
 * PagerAdapter whose pages are the given ImageViews themselves. instantiateItem adds a view to the
 * container and returns it as the page key, and destroyItem takes it out again.
 */
package com.tormetix.app.schoolbeautycome.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Pages over ImageViews the caller has already set up.
 */
public class PhotosAdapter extends PagerAdapter {

    private ImageView[] mImageViews;

    public PhotosAdapter(ImageView[] imageViews) {
        this.mImageViews = imageViews;
    }

    @Override
    public int getCount() {
        return mImageViews != null ? mImageViews.length : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the view itself, so identity comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A view must have no parent here; destroyItem removes it before the pager can ask for it
        // again.
        container.addView(mImageViews[position]);
        return mImageViews[position];
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
