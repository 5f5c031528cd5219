/*
 * Pages through a RecyclerView by attaching a PagerSnapHelper, which stops every fling or drag
 * with one item centred. The current position is tracked two ways: the scroll calls record the
 * requested position, and getCurrentPosition replaces it with the child nearest the horizontal
 * centre whenever children are laid out.
 */
package com.tormetix.app.schoolbeautycome.widget.recyclerviewpager;

import android.content.Context;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * A RecyclerView that pages: a fling or drag settles with one item centred, and
 * getCurrentPosition() tells which one.
 */
public class RecyclerViewPager extends RecyclerView {

    /**
     * Last known page. The scroll overrides set it, and getCurrentPosition updates it as a side
     * effect.
     */
    private int mCurrentPosition = 0;

    public RecyclerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The snap helper does the paging. The position is not tracked by any scroll listener,
        // only when it is read.
        new PagerSnapHelper().attachToRecyclerView(this);
    }

    @Override
    public void scrollToPosition(int position) {
        mCurrentPosition = position;
        super.scrollToPosition(position);
    }

    @Override
    public void smoothScrollToPosition(int position) {
        mCurrentPosition = position;
        super.smoothScrollToPosition(position);
    }

    /**
     * The adapter position of the item nearest the centre; before any layout, the last position
     * scrolled to.
     */
    public int getCurrentPosition() {
        int center = getWidth() / 2;
        int best = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Example: width 1080, centre 540. A child spanning 1000..2080 has its middle at 1540,
            // distance 1000, so a child at 0..1080 (distance 0) wins. Children without an adapter
            // position (NO_POSITION) are never picked.
            int distance = Math.abs((child.getLeft() + child.getRight()) / 2 - center);
            int position = getChildAdapterPosition(child);
            if (distance < best && position != NO_POSITION) {
                best = distance;
                mCurrentPosition = position;
            }
        }
        return mCurrentPosition;
    }
}
