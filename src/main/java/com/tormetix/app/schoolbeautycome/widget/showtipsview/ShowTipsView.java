/*
 * Shows a full-window overlay that points out one view. show() posts a task that adds this view to
 * the activity's decor view after the delay. onDraw fills the dim colour, finds the target's
 * rectangle relative to this view, draws the main picture centred on the target, then draws the
 * description picture just beyond the main picture, clamped horizontally to the screen. The
 * setters are package-private and are meant to be called through ShowTipsBuilder before show.
 */
package com.tormetix.app.schoolbeautycome.widget.showtipsview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * A first-run tip laid over the whole window: a dimmed backdrop, a picture drawn over the target
 * view and a description picture next to it (below the target when the target is in the upper
 * half, above it otherwise). show(Activity) adds it to the window's decor view after the delay;
 * the caller removes it from there, usually from its click listener.
 */
public class ShowTipsView extends RelativeLayout {

    private View target;
    private int bitmapRes;
    private int descriptionBitmapRes;
    private int delay;
    /**
     * ARGB dim colour for the backdrop; setBackground_color replaces it and redraws.
     */
    private int backgroundColor = 0xB3000000;
    /**
     * Reused buffers for getLocationOnScreen, so onDraw does not allocate arrays every frame.
     */
    private final int[] targetLocation = new int[2];
    private final int[] ownLocation = new int[2];

    public ShowTipsView(Context context) {
        super(context);
        // A ViewGroup skips onDraw unless this is cleared, and all of this view's content is drawn
        // there.
        setWillNotDraw(false);
        // Clickable, so the overlay consumes taps instead of letting them reach the screen beneath
        // it.
        setClickable(true);
    }

    void setTarget(View target) {
        this.target = target;
    }

    void setBitmapRes(int bitmapRes) {
        this.bitmapRes = bitmapRes;
    }

    void setDescriptionBitmapRes(int descriptionBitmapRes) {
        this.descriptionBitmapRes = descriptionBitmapRes;
    }

    void setDelay(int delay) {
        this.delay = delay;
    }

    public void setBackground_color(int color) {
        backgroundColor = color;
        invalidate();
    }

    public void show(final Activity activity) {
        activity.getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips adding when the activity is closing, and when the view already has a
                // parent. Calling show twice therefore adds it only once.
                if (activity.isFinishing() || getParent() != null) {
                    return;
                }
                ((ViewGroup) activity.getWindow().getDecorView()).addView(ShowTipsView.this,
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }, delay);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(backgroundColor);
        int width = getWidth();
        int height = getHeight();
        // The target's rectangle in this view's coordinates; without a target, the centre.
        int left = width / 2;
        int top = height / 2;
        int targetWidth = 0;
        int targetHeight = 0;
        if (target != null) {
            target.getLocationOnScreen(targetLocation);
            getLocationOnScreen(ownLocation);
            // Both positions are on screen, so their difference is the target's offset inside this
            // view, whatever lies between them.
            left = targetLocation[0] - ownLocation[0];
            top = targetLocation[1] - ownLocation[1];
            targetWidth = target.getWidth();
            targetHeight = target.getHeight();
        }
        int centerX = left + targetWidth / 2;
        int centerY = top + targetHeight / 2;

        Drawable picture = drawable(bitmapRes);
        int pictureHeight = targetHeight;
        if (picture != null) {
            // A picture without an intrinsic size takes the target's size.
            int w = picture.getIntrinsicWidth() > 0 ? picture.getIntrinsicWidth() : targetWidth;
            pictureHeight = picture.getIntrinsicHeight() > 0 ? picture.getIntrinsicHeight() : targetHeight;
            // The right and bottom edges use w - w / 2 so odd sizes keep their full extent.
            // Example: w = 51 spans centerX - 25 to centerX + 26.
            picture.setBounds(centerX - w / 2, centerY - pictureHeight / 2, centerX + (w - w / 2), centerY + (pictureHeight - pictureHeight / 2));
            picture.draw(canvas);
        }

        Drawable description = drawable(descriptionBitmapRes);
        if (description != null) {
            int w = description.getIntrinsicWidth() > 0 ? description.getIntrinsicWidth() : width / 2;
            int h = description.getIntrinsicHeight() > 0 ? description.getIntrinsicHeight() : height / 8;
            // Keeps the description on screen. Example: width 1080, w 600, centerX 1000 gives
            // min(480, 700) = 480.
            int x = Math.max(0, Math.min(width - w, centerX - w / 2));
            // A target in the upper half gets the description just below the main picture;
            // otherwise it goes just above it.
            int y = centerY < height / 2 ? centerY + pictureHeight / 2 : centerY - pictureHeight / 2 - h;
            description.setBounds(x, y, x + w, y + h);
            description.draw(canvas);
        }
    }

    private Drawable drawable(int resId) {
        // A resource id of 0 means no picture, and the caller skips drawing it.
        return resId != 0 ? getResources().getDrawable(resId) : null;
    }
}
