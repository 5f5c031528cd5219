/*
 * Contract for a pull-to-zoom view typed by its root view T, exposing its content, zoom and header
 * views, styled attributes and state flags.
 */
package com.tormetix.app.schoolbeautycome.widget.pulltozoomview;

import android.content.res.TypedArray;
import android.view.View;

public interface IPullToZoom<T extends View> {

    void handleStyledAttributes(TypedArray a);

    T getPullRootView();

    View getContentView();

    View getZoomView();

    View getHeaderView();

    boolean isPullToZoomEnabled();

    boolean isParallax();

    boolean isHideHeader();

    boolean isZooming();
}
