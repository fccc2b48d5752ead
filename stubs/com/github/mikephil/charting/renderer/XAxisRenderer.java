// Stand-in for MPAndroidChart's XAxisRenderer (com.github.mikephil.charting, served by no registry here):
// draws the x axis line, its vertical grid lines and its labels below the content area.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class XAxisRenderer extends AxisRenderer {
    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler, trans, xAxis);
    }

    /** The height the labels need below the content area. */
    public float getRequiredHeight() {
        Paint.FontMetrics fm = mAxisLabelPaint.getFontMetrics();
        return fm.descent - fm.ascent + mLabelOffset;
    }

    public void renderGridLines(Canvas c) {
        if (!mAxis.isEnabled() || !mAxis.isDrawGridLinesEnabled()) return;
        RectF r = mViewPortHandler.getContentRect();
        for (float value : mEntries) {
            float[] p = {value, 0f};
            mTrans.pointValuesToPixel(p);
            if (p[0] >= r.left && p[0] <= r.right) c.drawLine(p[0], r.top, p[0], r.bottom, mGridPaint);
        }
    }

    public void renderAxisLine(Canvas c) {
        if (!mAxis.isEnabled() || !mAxis.isDrawAxisLineEnabled()) return;
        RectF r = mViewPortHandler.getContentRect();
        c.drawLine(r.left, r.bottom, r.right, r.bottom, mAxisLinePaint);
    }

    /** Draws each label centred under its x, clipped to the width of the content area. */
    public void renderAxisLabels(Canvas c) {
        if (!mAxis.isEnabled()) return;
        RectF r = mViewPortHandler.getContentRect();
        int save = c.save();
        c.clipRect(r.left, 0f, r.right, mViewPortHandler.getChartHeight());
        MPPointF anchor = new MPPointF(0.5f, 0f);
        for (float step : mEntries) {
            float value = step + mCenterOffset;
            if (value > mAxis.getAxisMaximum()) continue;
            float[] p = {value, 0f};
            mTrans.pointValuesToPixel(p);
            drawLabel(c, mAxis.getFormattedLabel(value), p[0], r.bottom + mLabelOffset, anchor, 0f);
        }
        c.restoreToCount(save);
    }

    /** Draws the label with the anchor fraction of its size at x,y; this stand-in never rotates labels (angle 0). */
    protected void drawLabel(Canvas c, String formattedLabel, float x, float y, MPPointF anchor, float angleDegrees) {
        Paint.FontMetrics fm = mAxisLabelPaint.getFontMetrics();
        float width = mAxisLabelPaint.measureText(formattedLabel);
        c.drawText(formattedLabel, x - width * anchor.x, y - fm.ascent - (fm.descent - fm.ascent) * anchor.y, mAxisLabelPaint);
    }
}
