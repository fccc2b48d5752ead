// Stand-in for MPAndroidChart's AxisRenderer (com.github.mikephil.charting, served by no registry here):
// picks the label values of an axis and holds the paints its renderers draw with.
package com.github.mikephil.charting.renderer;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class AxisRenderer {
    protected final ViewPortHandler mViewPortHandler;
    protected final Transformer mTrans;
    protected final AxisBase mAxis;
    protected final Paint mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mGridPaint = new Paint();
    protected final Paint mAxisLinePaint = new Paint();
    /** Space between the content area and the labels, in pixels. */
    protected final float mLabelOffset;
    /** The label steps, in axis values; labels sit mCenterOffset after each. */
    protected float[] mEntries = new float[0];
    protected float mCenterOffset;

    protected AxisRenderer(ViewPortHandler viewPortHandler, Transformer trans, AxisBase axis) {
        mViewPortHandler = viewPortHandler;
        mTrans = trans;
        mAxis = axis;
        float density = Resources.getSystem().getDisplayMetrics().density;
        mLabelOffset = 5f * density;
        mAxisLabelPaint.setTextSize(10f * Resources.getSystem().getDisplayMetrics().scaledDensity);
        mAxisLabelPaint.setColor(Color.DKGRAY);
        mGridPaint.setColor(Color.LTGRAY);
        mGridPaint.setStyle(Paint.Style.STROKE);
        mAxisLinePaint.setColor(Color.GRAY);
        mAxisLinePaint.setStyle(Paint.Style.STROKE);
        mAxisLinePaint.setStrokeWidth(density);
    }

    /**
     * Steps from min to max at a round interval (1, 2, 2.5 or 5 times a power of ten) that gives about
     * getLabelCount() steps, and no finer than the granularity when that is enabled.
     */
    public void computeAxis(float min, float max) {
        float range = max - min;
        int count = mAxis.getLabelCount();
        if (count <= 0 || !(range > 0)) {
            mEntries = new float[0];
            mCenterOffset = 0f;
            return;
        }
        double raw = range / (double) count;
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double norm = raw / magnitude;
        double interval = magnitude * (norm <= 1 ? 1 : norm <= 2 ? 2 : norm <= 2.5 ? 2.5 : norm <= 5 ? 5 : 10);
        if (mAxis.isGranularityEnabled()) interval = Math.max(interval, mAxis.getGranularity());
        double first = Math.ceil(min / interval) * interval;
        int n = Math.max(0, (int) Math.floor((max - first) / interval + 1e-4) + 1);
        mEntries = new float[n];
        for (int i = 0; i < n; i++) {
            mEntries[i] = (float) (first + i * interval);
        }
        mCenterOffset = mAxis.isCenterAxisLabelsEnabled() ? (float) interval / 2f : 0f;
    }
}
