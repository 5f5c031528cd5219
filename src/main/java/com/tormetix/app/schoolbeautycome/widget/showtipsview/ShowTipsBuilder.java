/*
 * Chains setters onto a single ShowTipsView created for the activity, and build() returns that
 * same view. The caller then shows it with ShowTipsView.show.
 */
package com.tormetix.app.schoolbeautycome.widget.showtipsview;

import android.app.Activity;
import android.view.View;

/**
 * Builds a ShowTipsView: the view to point at, the picture drawn over it, an optional description
 * picture, and the delay before it appears.
 */
public class ShowTipsBuilder {

    private final ShowTipsView showtipsView;

    public ShowTipsBuilder(Activity activity) {
        // One view per builder. Calling build() more than once returns the same instance.
        showtipsView = new ShowTipsView(activity);
    }

    /**
     * The view the tip points at; null centres the tip on the screen.
     */
    public ShowTipsBuilder setTarget(View target) {
        showtipsView.setTarget(target);
        return this;
    }

    public ShowTipsBuilder setBitmapRes(int resId) {
        showtipsView.setBitmapRes(resId);
        return this;
    }

    public ShowTipsBuilder setDescriptionBitmapRes(int resId) {
        showtipsView.setDescriptionBitmapRes(resId);
        return this;
    }

    /**
     * Milliseconds; show() passes this to postDelayed on the decor view.
     */
    public ShowTipsBuilder setDelay(int delay) {
        showtipsView.setDelay(delay);
        return this;
    }

    public ShowTipsView build() {
        return showtipsView;
    }
}
