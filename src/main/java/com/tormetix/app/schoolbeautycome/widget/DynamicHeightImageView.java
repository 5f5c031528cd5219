/*
 * Sizes itself from its width alone when a ratio is set. setHeightRatio stores the ratio and asks
 * for a new layout, and onMeasure derives the height from it.
 */
package com.tormetix.app.schoolbeautycome.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose height follows its width: the ratio is the picture's width over its height,
 * so the view keeps the picture's aspect. A ratio of 0 or less leaves the normal measure.
 */
public class DynamicHeightImageView extends ImageView {

    private double mHeightRatio;

    public DynamicHeightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeightRatio(double ratio) {
        if (ratio != mHeightRatio) {
            mHeightRatio = ratio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mHeightRatio > 0.0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // The height is the width divided by the ratio, truncated: width 300 and ratio 1.5
            // give 200. The height spec is ignored.
            int height = (int) (width / mHeightRatio);
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
