/*
 * Base for screens with a header above a pager of scrolling pages. Each page reports its scrolling
 * through the ScrollTabHolder callbacks, together with its page position. Only the page currently
 * shown moves the header, through scrollHeader. When another page is selected, the listener from
 * getViewPagerChangeListener tells that page, through the adapter's holders, how much of the
 * header is visible so it can line up. Subclasses supply initValues, setupAdapter and
 * scrollHeader, and the listener works only once it is attached to mViewPager.
 */
package com.tormetix.app.schoolbeautycome.base;

import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ScrollView;

import com.github.obsessive.library.widgets.XViewPager;
import com.tormetix.app.schoolbeautycome.activity.ShareAbstractActivity;
import com.tormetix.app.schoolbeautycome.adapter.ParallaxFragmentPagerAdapter;
import com.tormetix.app.schoolbeautycome.view.ScrollTabHolder;

/**
 * A screen with a header over a pager of scrolling pages. The current page's scrolling moves the
 * header (scrollHeader); when another page is selected it is scrolled to match the header.
 */
public abstract class ParallaxViewPagerBaseActivity extends ShareAbstractActivity implements ScrollTabHolder {

    protected XViewPager mViewPager;
    protected ParallaxFragmentPagerAdapter mAdapter;
    protected View mHeader;
    protected int mMinHeaderHeight;
    protected int mHeaderHeight;
    protected int mMinHeaderTranslation;
    protected int mNumFragments;

    protected abstract void initValues();

    /**
     * Moves the header for a page scrolled by scrollY pixels.
     */
    protected abstract void scrollHeader(int scrollY);

    protected abstract void setupAdapter();

    /**
     * Page changes: the page selected is scrolled to where the header now stands.
     */
    protected ViewPager.OnPageChangeListener getViewPagerChangeListener() {
        return new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mAdapter == null || mHeader == null) {
                    return;
                }
                SparseArrayCompat<ScrollTabHolder> holders = mAdapter.getScrollTabHolders();
                ScrollTabHolder holder = holders.get(position);
                // Positions with no registered holder are skipped.
                if (holder != null) {
                    // The visible header is its height plus its translation. Example: a 300 px
                    // header translated by -120 gives 180.
                    holder.adjustScroll((int) (mHeader.getHeight() + mHeader.getTranslationY()), mHeader.getHeight());
                }
            }
        };
    }

    @Override
    public void adjustScroll(int scrollHeight, int headerHeight) {
    }

    @Override
    public void onListViewScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition) {
        // Scroll events from pages not on screen are dropped, so they never move the header.
        if (isCurrentPage(pagePosition)) {
            scrollHeader(getScrollY(view));
        }
    }

    @Override
    public void onScrollViewScroll(ScrollView view, int x, int y, int oldX, int oldY, int pagePosition) {
        if (isCurrentPage(pagePosition)) {
            scrollHeader(y);
        }
    }

    @Override
    public void onRecyclerViewScroll(RecyclerView view, int dx, int dy, int scrollY, int pagePosition) {
        if (isCurrentPage(pagePosition)) {
            scrollHeader(scrollY);
        }
    }

    private boolean isCurrentPage(int pagePosition) {
        return mViewPager != null && mViewPager.getCurrentItem() == pagePosition;
    }

    /**
     * How far a list under the header has scrolled: its first row is the header placeholder
     * (mHeaderHeight high), the rows below it are taken as high as the first one shown.
     */
    private int getScrollY(AbsListView view) {
        View first = view.getChildAt(0);
        if (first == null) {
            return 0;
        }
        int position = view.getFirstVisiblePosition();
        if (position == 0) {
            // While the placeholder row is still on top, the scroll distance is how far that row
            // has gone above the list's top.
            return -first.getTop();
        }
        // Example: with mHeaderHeight 400, rows 100 high, and row 3 first shown with top -30, the
        // result is 400 + 2 * 100 + 30 = 630.
        return mHeaderHeight + (position - 1) * first.getHeight() - first.getTop();
    }
}
