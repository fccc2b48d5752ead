// Stand-in for MPAndroidChart's ViewPortHandler (com.github.mikephil.charting, served by no registry
// here): where in the chart view the data is drawn.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {
    private final RectF mContentRect = new RectF();
    private float mChartHeight;

    /** The area inside the axis labels, in pixels. */
    public RectF getContentRect() {
        return mContentRect;
    }

    public float getChartHeight() {
        return mChartHeight;
    }

    public void setContentRect(float left, float top, float right, float bottom, float chartHeight) {
        mContentRect.set(left, top, right, bottom);
        mChartHeight = chartHeight;
    }
}
