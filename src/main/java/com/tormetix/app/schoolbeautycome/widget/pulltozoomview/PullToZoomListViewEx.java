/*
 * Wraps a LoadMoreListView with two fixed headers: a stretchable zoom container and a content
 * block. Touch handling spots a mostly vertical downward drag while the list is at its very top
 * and takes the gesture from the list. Each move then adds half the pull distance to the
 * container's height, and lift or cancel animates the height back to mHeaderHeight. onScroll
 * shifts the zoom view by half the scroll amount while the container is on screen, and reports the
 * container's bottom edge to MyOnScrollListener. The list-related setters simply pass through to
 * the inner list.
 */
package com.tormetix.app.schoolbeautycome.widget.pulltozoomview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.widget.LoadMoreListView;

/**
 * A load-more list whose first header is a zoom area (the picture pager with its page label) and
 * whose second header is the content block (author, text, likes). Pulling down while the list is
 * at the top stretches the zoom area; releasing springs it back. While scrolling, the zoom area
 * moves at half speed and MyOnScrollListener hears where its bottom edge is.
 */
public class PullToZoomListViewEx extends LinearLayout implements IPullToZoom<ListView>, AbsListView.OnScrollListener {

    public interface MyOnScrollListener {
        /**
         * @param y                the zoom area's bottom edge in the list (0 once it has scrolled away)
         * @param headerViewHeight the zoom area's resting height
         */
        void myOnScroll(float y, int headerViewHeight);
    }

    /**
     * Divides the finger's travel: pulling 100 px stretches the header by 50 px.
     */
    private static final float FRICTION = 2.0f;

    /**
     * The only child, filling this layout. All list behaviour is delegated to it.
     */
    private final LoadMoreListView mRootView;
    private final int mTouchSlop;
    private FrameLayout mHeaderContainer;
    private View mZoomView;
    private TextView mHeaderView;
    private View mContentView;
    /**
     * The zoom container's resting height. Pulls are added to it and the spring-back returns to
     * it, so setHeaderLayoutParams must update it along with the real height.
     */
    private int mHeaderHeight;

    /**
     * isZooming is true while the header is stretched or springing back; onScroll skips the
     * parallax shift during that time. isBeingDragged marks a gesture this view has claimed from
     * the list.
     */
    private boolean isZooming = false;
    private boolean isBeingDragged = false;
    private float mInitialX;
    private float mInitialY;
    private ValueAnimator mScalingRunnable;

    private MyOnScrollListener mMyOnScrollListener;

    public PullToZoomListViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRootView = new LoadMoreListView(context);
        mRootView.setOnScrollListener(this);
        addView(mRootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Runs from the constructor with null. The headers must be added here, before any adapter
        // is set on the list.
        handleStyledAttributes(null);
    }

    /**
     * Builds the zoom area and the content block from the widget's own layouts. This widget has no
     * styled attributes, so nothing is read from a.
     */
    @Override
    public void handleStyledAttributes(TypedArray a) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated against the list without attaching, so the root gets layout params from the
        // list, which AbsListView.LayoutParams below replaces.
        mHeaderContainer = (FrameLayout) inflater.inflate(R.layout.widget_pull_zoom_header, mRootView, false);
        mZoomView = mHeaderContainer.findViewById(R.id.viewpager);
        mHeaderView = (TextView) mHeaderContainer.findViewById(R.id.tv_page_num);
        // Square until the caller sets the height from the first picture.
        mHeaderHeight = getResources().getDisplayMetrics().widthPixels;
        mHeaderContainer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mHeaderHeight));
        // Added as a non-selectable header, so list taps on it are not reported as item clicks. It
        // is added first, so it is the list's top row.
        mRootView.addHeaderView(mHeaderContainer, null, false);
        mContentView = inflater.inflate(R.layout.widget_pull_zoom_content, mRootView, false);
        mRootView.addHeaderView(mContentView, null, false);
    }

    public void setHeaderLayoutParams(AbsListView.LayoutParams layoutParams) {
        // Keeps the resting height in step with the real one. Otherwise the next spring-back would
        // animate to the old height.
        mHeaderHeight = layoutParams.height;
        mHeaderContainer.setLayoutParams(layoutParams);
    }

    public TextView getTextNumView() {
        return mHeaderView;
    }

    public void setMyOnScrollListener(MyOnScrollListener listener) {
        mMyOnScrollListener = listener;
    }

    public void setAdapter(ListAdapter adapter) {
        mRootView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mRootView.setOnItemClickListener(listener);
    }

    public void setOnLoadMoreListener(LoadMoreListView.OnLoadMoreListener listener) {
        mRootView.setOnLoadMoreListener(listener);
    }

    public void setCanLoadMore(boolean canLoadMore) {
        mRootView.setCanLoadMore(canLoadMore);
    }

    public void onLoadMoreComplete() {
        mRootView.onLoadMoreComplete();
    }

    @Override
    public ListView getPullRootView() {
        return mRootView;
    }

    @Override
    public View getContentView() {
        return mContentView;
    }

    @Override
    public View getZoomView() {
        return mZoomView;
    }

    @Override
    public View getHeaderView() {
        return mHeaderView;
    }

    @Override
    public boolean isPullToZoomEnabled() {
        return true;
    }

    @Override
    public boolean isParallax() {
        return true;
    }

    @Override
    public boolean isHideHeader() {
        return false;
    }

    @Override
    public boolean isZooming() {
        return isZooming;
    }

    /**
     * Ready to zoom when the list shows its very top.
     */
    private boolean isReadyForPull() {
        // Not ready once any row above the first has scrolled out of view.
        if (mRootView.getFirstVisiblePosition() > 0) {
            return false;
        }
        View first = mRootView.getChildAt(0);
        // With the first row showing, the list counts as at the top only if that row is not
        // scrolled up past the list's own top. An empty list also counts as ready.
        return first == null || first.getTop() >= mRootView.getTop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialX = ev.getX();
                mInitialY = ev.getY();
                isBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mInitialY;
                float dx = ev.getX() - mInitialX;
                // Claims the gesture only for a downward move past the touch slop that is more
                // vertical than horizontal, and only at the list's top. Upward moves and sideways
                // swipes stay with the list or the pager.
                if (!isBeingDragged && dy > mTouchSlop && Math.abs(dy) > Math.abs(dx) && isReadyForPull()) {
                    isBeingDragged = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isBeingDragged = false;
                break;
        }
        // Once this returns true, the rest of the gesture goes to onTouchEvent here instead of the
        // list.
        return isBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Declining an event that was not claimed lets it fall through to the parent.
        if (!isBeingDragged) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Measured from the ACTION_DOWN point, so the slop distance counts toward the
                // pull. Example: finger 120 px below the down point, resting 1080 gives height
                // 1080 + 60 = 1140. Moving back above the start clamps to 0, which is the resting
                // height.
                pullHeaderToZoom(Math.max(0, ev.getY() - mInitialY) / FRICTION);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isBeingDragged = false;
                // Clears the drag flag before springing back, so later events from this gesture
                // fall through.
                smoothScrollToTop();
                break;
        }
        return true;
    }

    private void pullHeaderToZoom(float pulled) {
        // Stops any spring-back still running so it cannot overwrite the new height. The cancel's
        // end callback clears isZooming, which the next line then sets again.
        if (mScalingRunnable != null) {
            mScalingRunnable.cancel();
        }
        isZooming = pulled > 0;
        setContainerHeight(mHeaderHeight + (int) pulled);
    }

    private void setContainerHeight(int height) {
        AbsListView.LayoutParams lp = (AbsListView.LayoutParams) mHeaderContainer.getLayoutParams();
        lp.height = height;
        mHeaderContainer.setLayoutParams(lp);
    }

    /**
     * Springs the zoom area back to its resting height.
     */
    private void smoothScrollToTop() {
        // Reads the current real height. If it is already at rest, it only clears the zoom flag
        // and does not start an animation.
        int from = mHeaderContainer.getLayoutParams().height;
        if (from == mHeaderHeight) {
            isZooming = false;
            return;
        }
        // Animates the height from where it is back to the resting height over 200 ms. It is kept
        // in this field so a new pull can cancel it.
        mScalingRunnable = ValueAnimator.ofInt(from, mHeaderHeight);
        mScalingRunnable.setDuration(200);
        mScalingRunnable.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setContainerHeight((Integer) animation.getAnimatedValue());
            }
        });
        mScalingRunnable.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing here lets onScroll start applying the parallax shift again once the
                // header is back at rest.
                isZooming = false;
            }
        });
        mScalingRunnable.start();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        float bottom = 0;
        // Only while the zoom container is the first visible row and still a child of the list.
        // Otherwise bottom stays 0.
        if (firstVisibleItem == 0 && mHeaderContainer.getParent() == mRootView) {
            bottom = mHeaderContainer.getBottom();
            if (!isZooming) {
                // Parallax: when scrolled 200 px the container's top is -200, so the zoom view
                // moves down 100 and appears to scroll at half speed.
                mZoomView.setTranslationY(-mHeaderContainer.getTop() / 2f);
            }
        }
        if (mMyOnScrollListener != null) {
            mMyOnScrollListener.myOnScroll(bottom, mHeaderHeight);
        }
    }
}
