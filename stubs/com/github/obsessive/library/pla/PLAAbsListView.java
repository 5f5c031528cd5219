// Small working replacement of the obsessive UI library's multi-column list ("pla"): a scrolling
// list host (an inner ListView does the scrolling), its layout params and scroll listener.
package com.github.obsessive.library.pla;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public abstract class PLAAbsListView extends PLAAdapterView<ListAdapter> {

    public static class LayoutParams extends AbsListView.LayoutParams {

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    public interface OnScrollListener {
        int SCROLL_STATE_IDLE = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

        void onScrollStateChanged(PLAAbsListView view, int scrollState);

        /** Counts are in rows of the inner list (headers and footers are rows too). */
        void onScroll(PLAAbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    protected final ListView mList;
    private OnScrollListener onScrollListener;

    public PLAAbsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mList = new ListView(context);
        mList.setDivider(null);
        mList.setSelector(android.R.color.transparent);
        addView(mList, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (onScrollListener != null) {
                    onScrollListener.onScrollStateChanged(PLAAbsListView.this, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (onScrollListener != null) {
                    onScrollListener.onScroll(PLAAbsListView.this, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    /** Lets a SwipeRefreshLayout around this view see whether the list can still scroll up. */
    @Override
    public boolean canScrollVertically(int direction) {
        return mList.canScrollVertically(direction);
    }
}
