// Part of the small working replacement of the obsessive UI library: a loading or error view put next to a
// target view (with a copy of its layout params) while the target is hidden, and the target brought back.
package com.github.obsessive.library.base;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class StateViewHelper {

    static final String DEFAULT_ERROR = "加载失败，点击重试";
    static final String NETWORK_ERROR = "网络不可用，点击重试";

    private final View target;
    private View stateView;
    private int targetVisibility;
    private boolean loading;

    /** target may be null: the state is then only recorded. */
    StateViewHelper(View target) {
        this.target = target;
    }

    boolean isLoading() {
        return loading;
    }

    void showLoading(String message, boolean cancelable) {
        if (target == null) {
            loading = true;
            return;
        }
        LinearLayout view = new LinearLayout(context());
        view.setOrientation(LinearLayout.VERTICAL);
        view.setGravity(Gravity.CENTER);
        view.addView(new ProgressBar(context()));
        if (message != null && message.length() > 0) {
            TextView text = new TextView(context());
            text.setText(message);
            text.setGravity(Gravity.CENTER);
            view.addView(text);
        }
        // taps don't reach the hidden content; a cancelable loading view goes away on a tap
        view.setClickable(true);
        if (cancelable) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    restore();
                }
            });
        }
        show(view);
        loading = true;
    }

    void showError(String message, View.OnClickListener retry) {
        loading = false;
        if (target == null) {
            return;
        }
        TextView view = new TextView(context());
        view.setText(message == null || message.length() == 0 ? DEFAULT_ERROR : message);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.GRAY);
        view.setClickable(true);
        view.setOnClickListener(retry);
        show(view);
    }

    /** Takes any state view away and shows the target again. */
    void restore() {
        loading = false;
        if (stateView == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) stateView.getParent();
        if (parent != null) {
            parent.removeView(stateView);
        }
        stateView = null;
        target.setVisibility(targetVisibility);
    }

    private Context context() {
        return target.getContext();
    }

    private void show(View view) {
        ViewGroup parent = (ViewGroup) (stateView != null ? stateView.getParent() : target.getParent());
        if (stateView != null) {
            if (parent != null) {
                parent.removeView(stateView);
            }
        } else {
            targetVisibility = target.getVisibility();
        }
        stateView = null;
        if (parent == null) {
            return;
        }
        try {
            parent.addView(view, parent.indexOfChild(target) + 1, copyParams(target.getLayoutParams()));
        } catch (IllegalStateException e) {
            // a parent that takes a single child (a ScrollView): nothing can be shown there
            return;
        }
        stateView = view;
        target.setVisibility(parent instanceof LinearLayout ? View.GONE : View.INVISIBLE);
    }

    private static ViewGroup.LayoutParams copyParams(ViewGroup.LayoutParams params) {
        if (params instanceof RelativeLayout.LayoutParams) {
            return new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams) params);
        }
        if (params instanceof FrameLayout.LayoutParams) {
            return new FrameLayout.LayoutParams((FrameLayout.LayoutParams) params);
        }
        if (params instanceof LinearLayout.LayoutParams) {
            return new LinearLayout.LayoutParams((LinearLayout.LayoutParams) params);
        }
        if (params instanceof ViewGroup.MarginLayoutParams) {
            return new ViewGroup.MarginLayoutParams((ViewGroup.MarginLayoutParams) params);
        }
        return params == null ? new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT) : new ViewGroup.LayoutParams(params);
    }
}
