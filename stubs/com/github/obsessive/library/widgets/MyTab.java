// Small working replacement of the obsessive UI library's bottom tab bar: tabs 0, 1, the camera item
// (index 4), tabs 2, 3; labels from the app's array "bottom_bar_labels", first item id "rl_tab_child_home".
package com.github.obsessive.library.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MyTab extends LinearLayout {

    public interface OnTabSelectedListener {
        void onTabSelected(int index);
    }

    /** Index reported for each item, left to right. */
    private static final int[] ITEM_INDEX = {0, 1, 4, 2, 3};
    private static final int MIDDLE_ITEM = 2;
    private static final int COLOR_NORMAL = Color.parseColor("#999999");
    private static final int COLOR_SELECTED = Color.parseColor("#FF5A8C");

    /** The middle (camera) item's image. */
    public ImageView imageView;

    private final View[] items = new View[ITEM_INDEX.length];
    private final TextView[] labels = new TextView[ITEM_INDEX.length];
    private OnTabSelectedListener onTabSelectedListener;

    public MyTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        String[] names = tabLabels(context);
        for (int i = 0; i < items.length; i++) {
            final int item = i;
            View view;
            if (i == MIDDLE_ITEM) {
                imageView = new ImageView(context);
                imageView.setImageResource(android.R.drawable.ic_menu_camera);
                view = imageView;
            } else {
                FrameLayout frame = new FrameLayout(context);
                TextView label = new TextView(context);
                int index = ITEM_INDEX[i];
                label.setText(index < names.length ? names[index] : "");
                label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                label.setTextColor(COLOR_NORMAL);
                label.setGravity(Gravity.CENTER);
                frame.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                labels[i] = label;
                view = frame;
            }
            if (i == 0) {
                int homeId = context.getResources().getIdentifier("rl_tab_child_home", "id", context.getPackageName());
                if (homeId != 0) {
                    view.setId(homeId);
                }
            }
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setClickItem(item);
                }
            });
            items[i] = view;
            addView(view, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        onTabSelectedListener = listener;
    }

    /** Acts as a tap on item (0-4, left to right): marks it (not the middle one) and reports its index. */
    public void setClickItem(int item) {
        if (item < 0 || item >= items.length) {
            return;
        }
        if (item != MIDDLE_ITEM) {
            select(item);
        }
        if (onTabSelectedListener != null) {
            onTabSelectedListener.onTabSelected(ITEM_INDEX[item]);
        }
    }

    /** Marks the home item (the first) without reporting a selection. */
    public void changeHomeTabColor() {
        select(0);
    }

    /** Shows or hides the middle camera item. */
    public void camItemDisplay(int visibility) {
        items[MIDDLE_ITEM].setVisibility(visibility);
    }

    private void select(int item) {
        for (int i = 0; i < labels.length; i++) {
            if (labels[i] != null) {
                labels[i].setTextColor(i == item ? COLOR_SELECTED : COLOR_NORMAL);
                items[i].setSelected(i == item);
            }
        }
    }

    private static String[] tabLabels(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("bottom_bar_labels", "array", context.getPackageName());
        return id != 0 ? res.getStringArray(id) : new String[0];
    }
}
