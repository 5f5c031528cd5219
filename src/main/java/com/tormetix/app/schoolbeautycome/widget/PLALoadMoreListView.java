/*
 * Applies the load-more logic to the library's PLAMultiColumnListView. The constructor adds the
 * shared progress footer and installs this view as the real scroll listener. onScroll forwards
 * each event to the caller's listener and then may request the next page. The caller must end each
 * load with onLoadMoreComplete or setCanLoadMore(false), or no further request is made.
 */
package com.tormetix.app.schoolbeautycome.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.github.obsessive.library.pla.PLAAbsListView;
import com.github.obsessive.library.pla.PLAMultiColumnListView;

/**
 * The multi-column list with the same load-more rule as LoadMoreListView: once
 * setCanLoadMore(true), reaching the last row while the user scrolls asks for the next page
 * once, with a progress footer, until onLoadMoreComplete().
 */
public class PLALoadMoreListView extends PLAMultiColumnListView implements PLAAbsListView.OnScrollListener {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener mOnLoadMoreListener;
    private OnScrollListener mOnScrollListener;
    /**
     * The progress bar inside the footer built by LoadMoreListView.progressFooter; only its
     * visibility changes.
     */
    private final View mFooterProgress;
    private boolean mCanLoadMore = false;
    private boolean mIsLoading = false;
    /**
     * Last scroll state from onScrollStateChanged; while it is idle, onScroll never requests a
     * page.
     */
    private int mScrollState = SCROLL_STATE_IDLE;

    public PLALoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout footer = LoadMoreListView.progressFooter(context);
        mFooterProgress = footer.getChildAt(0);
        addFooterView(footer);
        // super is called because the override below only stores the caller's listener.
        super.setOnScrollListener(this);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    /**
     * Whether another page may follow. Turning it off also ends a load in progress.
     */
    public void setCanLoadMore(boolean canLoadMore) {
        mCanLoadMore = canLoadMore;
        if (!canLoadMore) {
            onLoadMoreComplete();
        }
    }

    /**
     * The requested page has arrived (or failed): hides the footer and allows the next request.
     */
    public void onLoadMoreComplete() {
        mIsLoading = false;
        mFooterProgress.setVisibility(View.GONE);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    @Override
    public void onScrollStateChanged(PLAAbsListView view, int scrollState) {
        mScrollState = scrollState;
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(PLAAbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // Only a scroll made by the user asks for more, not a layout pass.
        if (mScrollState != SCROLL_STATE_IDLE
                && totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            // Same rule as LoadMoreListView.loadMore: mIsLoading is set before the call, so scroll
            // events during the request do not ask again.
            if (mCanLoadMore && !mIsLoading && mOnLoadMoreListener != null) {
                mIsLoading = true;
                mFooterProgress.setVisibility(View.VISIBLE);
                mOnLoadMoreListener.onLoadMore();
            }
        }
    }
}
