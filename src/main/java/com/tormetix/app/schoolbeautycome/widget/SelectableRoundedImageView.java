/*
 * Starts in TYPE_ROUND, so by default it clips to rounded corners instead of RoundImageView's
 * circle.
 */
package com.tormetix.app.schoolbeautycome.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An ImageView with rounded corners (a RoundImageView fixed to TYPE_ROUND).
 */
public class SelectableRoundedImageView extends RoundImageView {

    public SelectableRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setType(TYPE_ROUND);
    }
}
