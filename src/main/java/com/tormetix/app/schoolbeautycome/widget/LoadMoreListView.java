/*
 * Routes its own scroll events through itself. The constructor installs this view as the real
 * scroll listener and keeps the caller's listener aside; each event is forwarded to that listener
 * before the view checks whether the last row is in view. loadMore then calls OnLoadMoreListener
 * only when loading is allowed and not already running. The caller must end each load with
 * onLoadMoreComplete or setCanLoadMore(false).
 */
package com.tormetix.app.schoolbeautycome.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * A ListView that asks for the next page when the user scrolls to its last row. Loading is
 * allowed only after setCanLoadMore(true); it then fires once and waits for onLoadMoreComplete().
 * A progress footer shows while a page loads. A scroll listener set by the caller still gets every
 * scroll event.
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener mOnLoadMoreListener;
    private OnScrollListener mOnScrollListener;
    private View mFooterProgress;
    private boolean mCanLoadMore = false;
    /**
     * Set when a request goes out and cleared only by onLoadMoreComplete, so it blocks repeated
     * requests while the user keeps scrolling at the end.
     */
    private boolean mIsLoading = false;
    /**
     * Keeps the last scroll state so onScroll can tell a user scroll from a layout pass.
     */
    private int mScrollState = SCROLL_STATE_IDLE;

    public LoadMoreListView(Context context) {
        super(context);
        init(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LinearLayout footer = progressFooter(context);
        mFooterProgress = footer.getChildAt(0);
        // Added with no data and not selectable, so the footer row ignores clicks; it is still
        // counted by getFooterViewsCount.
        addFooterView(footer, null, false);
        // super is called here; otherwise the override below would only store this view as the
        // caller's listener.
        super.setOnScrollListener(this);
    }

    /**
     * A footer row with a hidden, centred small progress bar (also PLALoadMoreListView's).
     */
    static LinearLayout progressFooter(Context context) {
        LinearLayout footer = new LinearLayout(context);
        footer.setGravity(Gravity.CENTER);
        // This is 8 dp in pixels: with density 2 the padding is 16 px above and below.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        View progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progress.setPadding(0, padding, 0, padding);
        // Starts hidden; loadMore shows it and onLoadMoreComplete hides it again.
        progress.setVisibility(View.GONE);
        footer.addView(progress);
        return footer;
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
        // Stores the caller's listener instead of replacing this view's own, which keeps load-more
        // working.
        mOnScrollListener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        mScrollState = scrollState;
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // Only a scroll made by the user asks for more, not a layout pass.
        if (mScrollState != SCROLL_STATE_IDLE
                && totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            // totalItemCount includes header and footer rows: with one footer and 20 items it is
            // 21, and a first visible row of 15 plus 6 visible rows reaches it. A list with no
            // data rows never asks.
            loadMore();
        }
    }

    private void loadMore() {
        if (mCanLoadMore && !mIsLoading && mOnLoadMoreListener != null) {
            mIsLoading = true;
            mFooterProgress.setVisibility(View.VISIBLE);
            mOnLoadMoreListener.onLoadMore();
        }
    }
}
