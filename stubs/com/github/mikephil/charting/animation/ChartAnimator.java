// Stand-in for MPAndroidChart's ChartAnimator (com.github.mikephil.charting, served by no registry here):
// the phases (0 to 1) by which the chart grows its data along x and y while animating.
package com.github.mikephil.charting.animation;

import android.animation.ValueAnimator;

public class ChartAnimator {
    private final ValueAnimator.AnimatorUpdateListener mListener;
    private float mPhaseX = 1f;
    private float mPhaseY = 1f;

    /** listener is told after each step of an animation (the chart redraws). */
    public ChartAnimator(ValueAnimator.AnimatorUpdateListener listener) {
        mListener = listener;
    }

    public float getPhaseX() {
        return mPhaseX;
    }

    public float getPhaseY() {
        return mPhaseY;
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        ValueAnimator x = ValueAnimator.ofFloat(0f, 1f).setDuration(durationMillisX);
        x.addUpdateListener(a -> mPhaseX = (float) a.getAnimatedValue());
        x.addUpdateListener(mListener);
        ValueAnimator y = ValueAnimator.ofFloat(0f, 1f).setDuration(durationMillisY);
        y.addUpdateListener(a -> mPhaseY = (float) a.getAnimatedValue());
        y.addUpdateListener(mListener);
        x.start();
        y.start();
    }
}
