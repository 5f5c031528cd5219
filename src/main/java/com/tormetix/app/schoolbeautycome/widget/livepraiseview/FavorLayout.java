/*
 * Shows a floating-like animation: each addFavor() call adds a small coloured oval at the bottom
 * centre and plays two steps in sequence, a 300 ms pop-in (alpha and scale from 0.2 to 1) and then
 * a DURATION-long move along a curve while fading. When the whole set ends, the oval is removed,
 * so views do not pile up however often addFavor is called. The path's start, end and control
 * points are computed from the layout's size at the moment addFavor runs.
 */
package com.tormetix.app.schoolbeautycome.widget.livepraiseview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Random;

/**
 * The live screens' like overlay: each addFavor() floats one heart from the bottom centre up to a
 * random point at the top, along a Bezier curve, fading out as it rises.
 */
public class FavorLayout extends RelativeLayout {

    /**
     * One of these colours is picked at random for each heart.
     */
    private static final int[] COLORS = {0xFFFF5A7D, 0xFFFFA940, 0xFF4FC3F7, 0xFF9CCC65, 0xFFBA68C8};
    private static final long DURATION = 3000;

    private final Random random = new Random();
    private final int heartSize;

    public FavorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 24 dp in pixels. It is the heart's side and is subtracted from the width and height so
        // the heart stays inside the layout.
        heartSize = (int) (24 * context.getResources().getDisplayMetrics().density);
    }

    public void addFavor() {
        final ImageView heart = new ImageView(getContext());
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(COLORS[random.nextInt(COLORS.length)]);
        heart.setImageDrawable(drawable);
        LayoutParams lp = new LayoutParams(heartSize, heartSize);
        lp.addRule(CENTER_HORIZONTAL);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        addView(heart, lp);

        AnimatorSet set = new AnimatorSet();
        // Sequential play: the path animator starts only after the pop-in finishes, so a heart
        // lives about 300 + 3000 ms.
        set.playSequentially(enterAnimator(heart), pathAnimator(heart));
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs when the whole set ends, so each heart removes only itself.
                removeView(heart);
            }
        });
        set.start();
    }

    private Animator enterAnimator(View target) {
        AnimatorSet enter = new AnimatorSet();
        enter.playTogether(ObjectAnimator.ofFloat(target, View.ALPHA, 0.2f, 1f),
                ObjectAnimator.ofFloat(target, View.SCALE_X, 0.2f, 1f),
                ObjectAnimator.ofFloat(target, View.SCALE_Y, 0.2f, 1f));
        enter.setDuration(300);
        return enter;
    }

    private Animator pathAnimator(final View target) {
        int width = getWidth();
        int height = getHeight();
        // Top-left corner of a heart centred at the bottom. Example: width 1080, heartSize 72
        // gives start (504, height - 72).
        PointF start = new PointF((width - heartSize) / 2f, height - heartSize);
        // Random x across the width and y 0, the top edge. Math.max(1, ...) keeps the bound
        // positive, because Random.nextInt throws on 0 or less, for example before the layout has
        // a size.
        PointF end = new PointF(random.nextInt(Math.max(1, width - heartSize)), 0);
        // The curve runs between start and end; the two random control points (see controlPoint)
        // bend it.
        BezierEvaluator evaluator = new BezierEvaluator(controlPoint(width, height, 1), controlPoint(width, height, 2));
        ValueAnimator animator = ValueAnimator.ofObject(evaluator, start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PointF point = (PointF) animation.getAnimatedValue();
                // The view is laid out at the bottom centre; the path is applied as an offset.
                target.setTranslationX(point.x - target.getLeft());
                target.setTranslationY(point.y - target.getTop());
                // Fades in step with the path's progress, from fully visible to invisible at the
                // end.
                target.setAlpha(1 - animation.getAnimatedFraction());
            }
        });
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(DURATION);
        return animator;
    }

    /**
     * A random control point: the first in the lower half, the second in the upper half.
     */
    private PointF controlPoint(int width, int height, int which) {
        float x = random.nextInt(Math.max(1, width - heartSize));
        // Example with height 800: a random value in [0, 400), divided by 2 for the second point,
        // gives [0, 200). The first point stays in [0, 400) here and is then shifted down.
        float y = random.nextInt(Math.max(1, height / 2)) / (float) which;
        if (which == 1) {
            // Moves the first point into [400, 800), the lower half, so the curve leaves the
            // bottom before bending toward the top.
            y += height / 2f;
        }
        return new PointF(x, y);
    }
}
