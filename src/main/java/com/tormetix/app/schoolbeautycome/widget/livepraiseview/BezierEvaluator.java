/*
 * Computes points along a cubic Bezier curve for an animator, using the animated start and end
 * values plus two control points given at construction.
 */
package com.tormetix.app.schoolbeautycome.widget.livepraiseview;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

public class BezierEvaluator implements TypeEvaluator<PointF> {

    private PointF pointF1;
    private PointF pointF2;

    public BezierEvaluator(PointF pointF1, PointF pointF2){
        this.pointF1=pointF1;
        this.pointF2=pointF2;
    }

    @Override
    public PointF evaluate(float fraction, PointF startValue, PointF endValue) {
        float time = fraction;
        float leftTime = 1 - time;

        PointF point = new PointF();

        // Bernstein weights (1-t)^3, 3(1-t)^2t, 3(1-t)t^2 and t^3; at t=0.5 they are 0.125, 0.375,
        // 0.375 and 0.125, and t=0 or 1 gives exactly start or end.
        point.x = leftTime * leftTime * leftTime * (startValue.x)
                + 3 * leftTime * leftTime * time * (pointF1.x)
                + 3 * leftTime * time * time * (pointF2.x)
                + time * time * time * (endValue.x);

        point.y = leftTime * leftTime * leftTime * (startValue.y)
                + 3 * leftTime * leftTime * time * (pointF1.y)
                + 3 * leftTime * time * time * (pointF2.y)
                + time * time * time * (endValue.y);

        return point;
    }
}
