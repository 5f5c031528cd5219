/*
 * Places the handle and content by one value, mHandleTop: layout puts the handle there and the
 * content right below it, so 0 means open and closedTop() means closed. A press on the handle row
 * becomes a drag once it passes the touch slop, and the drag moves mHandleTop. A release or a tap
 * hands over to animateTo, which animates mHandleTop and ends in finish(). finish() is the only
 * place that changes mExpanded and calls the open and close listeners. mTracking and mAnimating
 * stop layout passes and taps from interfering while a drag or an animation runs.
 */
package com.tormetix.app.schoolbeautycome.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A drawer that slides up from the bottom. Closed, only its handle shows, at the bottom; open, the
 * handle sits at the top with the content below it. A tap on the handle toggles it (so does
 * handle.performClick()), and the handle can be dragged; the drawer settles on the nearer side.
 * The handle and content are named by android:handle and android:content as for the framework
 * drawer, or else are the first and second child.
 */
public class SlidingDrawer extends ViewGroup {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private static final int ANIMATION_DURATION = 250;

    public interface OnDrawerOpenListener {
        void onDrawerOpened();
    }

    public interface OnDrawerCloseListener {
        void onDrawerClosed();
    }

    public interface OnDrawerScrollListener {
        /** The handle starts moving (drag or animation). */
        void onScrollStarted();

        /** The handle has come to rest. */
        void onScrollEnded();

        /** The handle was pressed; a drag may follow. */
        void onPreScrollStarted();

        /** The handle moved while dragged; up tells the direction. */
        void onScroll(boolean up);
    }

    private final int mHandleId;
    private final int mContentId;
    private final int mTouchSlop;
    private View mHandle;
    private View mContent;

    private boolean mExpanded = false;
    private boolean mTracking = false;
    private boolean mAnimating = false;
    private boolean mPressedOnHandle = false;
    private int mHandleTop;
    private int mDownTop;
    private float mDownY;
    private float mLastY;

    private OnDrawerOpenListener mOnDrawerOpenListener;
    private OnDrawerCloseListener mOnDrawerCloseListener;
    private OnDrawerScrollListener mOnDrawerScrollListener;

    public SlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // These are the resource ids of android:handle and android:content, or 0 when the
        // attribute is absent, in which case onFinishInflate takes the first and second child.
        mHandleId = attrs != null ? attrs.getAttributeResourceValue(ANDROID_NS, "handle", 0) : 0;
        mContentId = attrs != null ? attrs.getAttributeResourceValue(ANDROID_NS, "content", 0) : 0;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Looked up after inflation, when the children exist; a missing view fails here rather
        // than at the first measure.
        mHandle = mHandleId != 0 ? findViewById(mHandleId) : getChildAt(0);
        mContent = mContentId != 0 ? findViewById(mContentId) : getChildAt(1);
        if (mHandle == null || mContent == null) {
            throw new IllegalArgumentException("SlidingDrawer needs a handle and a content view");
        }
        mHandle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while a drag or an animation runs, so a tap cannot start a
                // toggle from a moving handle.
                if (!mTracking && !mAnimating) {
                    animateToggle();
                }
            }
        });
        // The drawer starts closed, so the content stays hidden until a drag or a toggle shows it.
        mContent.setVisibility(View.GONE);
    }

    public boolean isOpened() {
        return mExpanded;
    }

    public void setOnDrawerOpenListener(OnDrawerOpenListener listener) {
        mOnDrawerOpenListener = listener;
    }

    public void setOnDrawerCloseListener(OnDrawerCloseListener listener) {
        mOnDrawerCloseListener = listener;
    }

    public void setOnDrawerScrollListener(OnDrawerScrollListener listener) {
        mOnDrawerScrollListener = listener;
    }

    private int closedTop() {
        // This is the handle's top when closed: view height 800 and handle height 60 give 740. It
        // is clamped at 0 if the handle is taller than the view.
        return Math.max(0, getHeight() - mHandle.getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The handle gets the parent's specs; the content gets the full width and exactly the
        // height left below the handle, which is the area it fills when open.
        measureChild(mHandle, widthMeasureSpec, heightMeasureSpec);
        int contentHeight = Math.max(0, height - mHandle.getMeasuredHeight());
        mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // During a drag or an animation they own mHandleTop, so a layout pass only re-applies it
        // instead of snapping to the open or closed position.
        if (!mTracking && !mAnimating) {
            mHandleTop = mExpanded ? 0 : closedTop();
        }
        layoutChildren();
    }

    private void layoutChildren() {
        int handleWidth = mHandle.getMeasuredWidth();
        int handleHeight = mHandle.getMeasuredHeight();
        // The handle is centred horizontally. The content starts at x 0 directly under the handle,
        // so when closed it lies below the view's bottom edge.
        int handleLeft = (getWidth() - handleWidth) / 2;
        mHandle.layout(handleLeft, mHandleTop, handleLeft + handleWidth, mHandleTop + handleHeight);
        int contentTop = mHandleTop + handleHeight;
        mContent.layout(0, contentTop, mContent.getMeasuredWidth(), contentTop + mContent.getMeasuredHeight());
    }

    private void moveHandle(int top) {
        // Clamped to [0, closedTop()], so neither a drag nor an animation value can push the
        // handle past either end.
        mHandleTop = Math.max(0, Math.min(closedTop(), top));
        layoutChildren();
        invalidate();
    }

    private boolean onHandle(float y) {
        // Only the vertical span is tested, so a press anywhere across the width on the handle's
        // row counts.
        return y >= mHandleTop && y < mHandleTop + mHandle.getHeight();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A press during an animation does not start a drag.
                mPressedOnHandle = !mAnimating && onHandle(ev.getY());
                if (mPressedOnHandle) {
                    mDownY = ev.getY();
                    mDownTop = mHandleTop;
                    if (mOnDrawerScrollListener != null) {
                        mOnDrawerScrollListener.onPreScrollStarted();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Movements within the slop leave the handle's own click to fire; past it, this
                // view starts tracking.
                if (mPressedOnHandle && !mTracking && Math.abs(ev.getY() - mDownY) > mTouchSlop) {
                    startTracking();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPressedOnHandle = false;
                break;
        }
        // Once tracking, returning true takes the rest of the gesture from the children, so the
        // later moves and the release reach onTouchEvent.
        return mTracking;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mTracking) {
            // Without a drag in progress, touches are left to the children and the parent.
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The handle follows the finger's offset from the press: top 740, pressed at y 760
                // and moved to y 500, gives 480.
                moveHandle(mDownTop + (int) (ev.getY() - mDownY));
                if (mOnDrawerScrollListener != null && ev.getY() != mLastY) {
                    // up is true when y has decreased since the last event, meaning the handle is
                    // moving toward open.
                    mOnDrawerScrollListener.onScroll(ev.getY() < mLastY);
                }
                mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTracking = false;
                mPressedOnHandle = false;
                // Settles open when the handle is above half of the closed top: with closedTop
                // 740, top 300 opens and top 400 closes.
                animateTo(mHandleTop < closedTop() / 2);
                break;
        }
        return true;
    }

    private void startTracking() {
        mTracking = true;
        // Starting from the press position makes the first onScroll report the direction relative
        // to where the finger went down.
        mLastY = mDownY;
        // The content must be visible during a drag because it follows the handle into view.
        mContent.setVisibility(View.VISIBLE);
        if (mOnDrawerScrollListener != null) {
            mOnDrawerScrollListener.onScrollStarted();
        }
    }

    private void animateToggle() {
        mContent.setVisibility(View.VISIBLE);
        if (mOnDrawerScrollListener != null) {
            mOnDrawerScrollListener.onScrollStarted();
        }
        animateTo(!mExpanded);
    }

    private void animateTo(final boolean open) {
        int target = open ? 0 : closedTop();
        // The handle is already at the target, as after dragging fully to an end, so no animator
        // runs and finish is called right away.
        if (target == mHandleTop) {
            finish(open);
            return;
        }
        // Set before start, so taps, presses and layout passes leave the handle to the animator
        // until onAnimationEnd.
        mAnimating = true;
        ValueAnimator animator = ValueAnimator.ofInt(mHandleTop, target);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveHandle((Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mAnimating = false;
                finish(open);
            }
        });
        animator.start();
    }

    private void finish(boolean open) {
        // changed is false when a drag returns to the side it started from, and then only
        // onScrollEnded is reported.
        boolean changed = open != mExpanded;
        mExpanded = open;
        mContent.setVisibility(open ? View.VISIBLE : View.GONE);
        // requestLayout lets onLayout set mHandleTop to the exact end position for the new state.
        requestLayout();
        if (mOnDrawerScrollListener != null) {
            mOnDrawerScrollListener.onScrollEnded();
        }
        if (changed) {
            if (open && mOnDrawerOpenListener != null) {
                mOnDrawerOpenListener.onDrawerOpened();
            } else if (!open && mOnDrawerCloseListener != null) {
                mOnDrawerCloseListener.onDrawerClosed();
            }
        }
    }
}
