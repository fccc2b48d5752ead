// Stand-in for MPAndroidChart's BarChart (com.github.mikephil.charting, served by no registry here):
// draws each entry as a bar of the data's bar width from 0 to its value, darkening the selected bar
// by its set's highlight alpha. See Chart for the rest.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends Chart<BarData> {
    private final Paint mBarPaint = new Paint();
    private final Paint mHighlightPaint = new Paint();
    private boolean mHighlightFullBarEnabled;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarData getBarData() {
        return mData;
    }

    /** Kept; bars here are never stacked, so a bar is always selected whole. */
    public boolean isHighlightFullBarEnabled() {
        return mHighlightFullBarEnabled;
    }

    public void setHighlightFullBarEnabled(boolean enabled) {
        mHighlightFullBarEnabled = enabled;
    }

    /** See BarData.groupBars. */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        mData.groupBars(fromX, groupSpace, barSpace);
        invalidate();
    }

    @Override
    protected float getXRangePadding() {
        return mData.getBarWidth() / 2f;
    }

    @Override
    protected void drawData(Canvas canvas) {
        float half = mData.getBarWidth() / 2f;
        RectF bar = new RectF();
        mHighlightPaint.setColor(Color.BLACK);
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            BarDataSet set = mData.getDataSets().get(i);
            mBarPaint.setColor(set.getColor());
            for (BarEntry e : set.getValues()) {
                bar.set(e.getX() - half, e.getY(), e.getX() + half, 0f);
                mLeftAxisTransformer.rectToPixelPhase(bar, mAnimator.getPhaseY());
                bar.sort();
                canvas.drawRect(bar, mBarPaint);
                if (mHighlight != null && mHighlight.getDataSetIndex() == i && mHighlight.getX() == e.getX()) {
                    mHighlightPaint.setAlpha(set.getHighLightAlpha());
                    canvas.drawRect(bar, mHighlightPaint);
                }
            }
        }
    }
}
