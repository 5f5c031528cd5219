/*
 * Builds a self-turning banner over a ViewPager. setImageResources makes one ImageView and one dot
 * per banner, hands each ImageView to the listener to fill and wires its tap back to the listener,
 * then installs an adapter that serves those prebuilt views. startImageCycle and pushImageCycle
 * post and cancel mCycleRunnable, which advances the pager and re-posts itself only while mCycling
 * is set. A page-change listener keeps the dots in step with the pager, whether the page turned by
 * swipe or by the runnable.
 */
package com.tormetix.app.schoolbeautycome.widget.cycleviewpager;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tormetix.app.schoolbeautycome.bean.BannerEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner: one page per BannerEntity with a row of dots, turning to the next page every few
 * seconds while started. Loading the pictures and handling taps are left to the listener.
 */
public class ImageCycleView extends FrameLayout {

    public interface ImageCycleViewListener {
        void displayImage(String imageURL, ImageView imageView);

        void onImageClick(BannerEntity entity, int position, View imageView);
    }

    /**
     * Milliseconds between page turns, used both for the first post and for every re-post.
     */
    private static final long CYCLE_DELAY = 3000;

    private final ViewPager mViewPager;
    private final LinearLayout mIndicators;
    private final List<ImageView> mPages = new ArrayList<>();
    private final int mDotSize;
    private boolean mCycling = false;

    /**
     * Wraps at the end: with 3 pages, (2 + 1) % 3 = 0 goes from the last page back to the first.
     * With 0 or 1 page it does nothing but keep re-posting while cycling.
     */
    private final Runnable mCycleRunnable = new Runnable() {
        @Override
        public void run() {
            if (mPages.size() > 1) {
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mPages.size());
            }
            // Re-posts itself only while mCycling is set, so clearing the flag stops the loop even
            // if one run is already queued.
            if (mCycling) {
                postDelayed(this, CYCLE_DELAY);
            }
        }
    };

    public ImageCycleView(Context context) {
        super(context);
        // 6 dp in pixels. It sets the dot diameter, the dot row's bottom margin and, halved, the
        // gap on each side of a dot.
        mDotSize = (int) (6 * context.getResources().getDisplayMetrics().density);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicators = new LinearLayout(context);
        mIndicators.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = mDotSize;
        addView(mIndicators, lp);
        // Swipes and automatic turns both pass through here, so the highlighted dot always follows
        // the shown page.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectIndicator(position);
            }
        });
    }

    /**
     * Replaces the pages with one per banner and shows the first.
     */
    public void setImageResources(final List<BannerEntity> banners, final ImageCycleViewListener listener) {
        // Drops the old pages and dots so that calling this again replaces the banners rather than
        // appending to them.
        mPages.clear();
        mIndicators.removeAllViews();
        for (int i = 0; i < banners.size(); i++) {
            // Captured per iteration so that each click listener reports its own banner and index,
            // not the last ones in the loop.
            final int position = i;
            final BannerEntity banner = banners.get(i);
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onImageClick(banner, position, v);
                }
            });
            // Called once per banner here. The adapter reuses this same ImageView whenever the
            // page comes back, so the picture is not requested again on each swipe.
            listener.displayImage(banner.getPicture(), imageView);
            mPages.add(imageView);

            View dot = new View(getContext());
            LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(mDotSize, mDotSize);
            dotParams.leftMargin = mDotSize / 2;
            dotParams.rightMargin = mDotSize / 2;
            mIndicators.addView(dot, dotParams);
        }
        // A single banner needs no dots.
        mIndicators.setVisibility(banners.size() > 1 ? View.VISIBLE : View.GONE);
        // A new adapter makes the pager rebuild its pages from the refilled mPages. An empty list
        // gives a count of 0 and no pages.
        mViewPager.setAdapter(new CyclePagerAdapter());
        mViewPager.setCurrentItem(0);
        selectIndicator(0);
    }

    /**
     * Starts (or restarts) turning the pages.
     */
    public void startImageCycle() {
        // Removing any pending run first keeps repeated starts from stacking several loops that
        // would turn pages faster than CYCLE_DELAY.
        removeCallbacks(mCycleRunnable);
        mCycling = true;
        postDelayed(mCycleRunnable, CYCLE_DELAY);
    }

    /**
     * Stops turning the pages.
     */
    public void pushImageCycle() {
        mCycling = false;
        removeCallbacks(mCycleRunnable);
    }

    /**
     * Sets a fresh oval on every dot: opaque white for the selected one, half-transparent white
     * for the rest. A position beyond the dot count leaves every dot dim.
     */
    private void selectIndicator(int position) {
        for (int i = 0; i < mIndicators.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? 0xFFFFFFFF : 0x80FFFFFF);
            mIndicators.getChildAt(i).setBackground(dot);
        }
    }

    /**
     * Serves the prebuilt views in mPages by position. Each view is added when its page is needed
     * and removed when it leaves, so it has no parent whenever it is added again.
     */
    private class CyclePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mPages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = mPages.get(position);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
