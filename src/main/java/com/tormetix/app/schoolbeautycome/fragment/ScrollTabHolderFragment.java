/*
 * Base for pager pages that report scrolling to a host. onAttach keeps the host as scrollListener
 * when it implements ScrollTabHolder, and onDetach clears it, so the subclasses send scroll events
 * only while attached. The ScrollTabHolder callbacks are empty here because a page only reports
 * scrolling and does not receive it.
 */
package com.tormetix.app.schoolbeautycome.fragment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.AbsListView;
import android.widget.ScrollView;

import com.tormetix.app.schoolbeautycome.base.BaseFragment;
import com.tormetix.app.schoolbeautycome.view.ScrollTabHolder;

/**
 * A pager page that scrolls under a header: its scrolling is reported, with its page position
 * mPosition, to the host activity when that is a ScrollTabHolder.
 */
public abstract class ScrollTabHolderFragment extends BaseFragment implements ScrollTabHolder {

    protected ScrollTabHolder scrollListener;
    /**
     * The page's index in the pager, sent with each scroll event so the host knows which page
     * moved; it is 0 unless a subclass sets it.
     */
    protected int mPosition;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any other host leaves scrollListener null, and the subclasses then send nothing.
        if (context instanceof ScrollTabHolder) {
            scrollListener = (ScrollTabHolder) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that events sent after detach do not reach the old host.
        scrollListener = null;
    }

    /**
     * Empty: pages send these events rather than handle them.
     */
    @Override
    public void onScrollViewScroll(ScrollView view, int x, int y, int oldX, int oldY, int pagePosition) {
    }

    @Override
    public void onListViewScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition) {
    }

    @Override
    public void onRecyclerViewScroll(RecyclerView view, int dx, int dy, int scrollY, int pagePosition) {
    }
}
