// Stand-in for MPAndroidChart's YAxisRenderer (com.github.mikephil.charting, served by no registry here):
// draws the left axis line, its horizontal grid lines and its labels left of the content area.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class YAxisRenderer extends AxisRenderer {
    protected final YAxis mYAxis;
    protected final Path mRenderGridLinesPath = new Path();
    private final Paint mZeroLinePaint = new Paint();

    public YAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
        super(viewPortHandler, trans, yAxis);
        mYAxis = yAxis;
        mAxisLabelPaint.setTextAlign(Paint.Align.RIGHT);
        mZeroLinePaint.setColor(Color.GRAY);
        mZeroLinePaint.setStyle(Paint.Style.STROKE);
    }

    /** The width the labels need left of the content area. */
    public float getRequiredWidth() {
        float width = 0f;
        for (float value : mEntries) {
            width = Math.max(width, mAxisLabelPaint.measureText(mAxis.getFormattedLabel(value)));
        }
        return width + mLabelOffset;
    }

    public void renderGridLines(Canvas c) {
        if (!mYAxis.isEnabled()) return;
        if (mYAxis.isDrawGridLinesEnabled()) {
            int save = c.save();
            c.clipRect(getGridClippingRect());
            float[] positions = getTransformedPositions();
            mGridPaint.setStrokeWidth(mYAxis.getGridLineWidth());
            for (int i = 0; i < positions.length; i += 2) {
                c.drawPath(linePath(mRenderGridLinesPath, i, positions), mGridPaint);
                mRenderGridLinesPath.reset();
            }
            c.restoreToCount(save);
        }
        if (mYAxis.isDrawZeroLineEnabled()) drawZeroLine(c);
    }

    /** The content area, grown by a line width above and below so the outer grid lines show whole. */
    protected RectF getGridClippingRect() {
        RectF r = new RectF(mViewPortHandler.getContentRect());
        r.inset(0f, -mYAxis.getGridLineWidth());
        return r;
    }

    /** The label steps as pixel pairs (x, y). */
    protected float[] getTransformedPositions() {
        float[] positions = new float[mEntries.length * 2];
        for (int i = 0; i < mEntries.length; i++) {
            positions[2 * i + 1] = mEntries[i];
        }
        mTrans.pointValuesToPixel(positions);
        return positions;
    }

    /** Adds to path the grid line across the content area at the y of pair i of positions. */
    protected Path linePath(Path path, int i, float[] positions) {
        RectF r = mViewPortHandler.getContentRect();
        path.moveTo(r.left, positions[i + 1]);
        path.lineTo(r.right, positions[i + 1]);
        return path;
    }

    protected void drawZeroLine(Canvas c) {
        RectF r = mViewPortHandler.getContentRect();
        float[] p = {0f, 0f};
        mTrans.pointValuesToPixel(p);
        c.drawLine(r.left, p[1], r.right, p[1], mZeroLinePaint);
    }

    public void renderAxisLine(Canvas c) {
        if (!mAxis.isEnabled() || !mAxis.isDrawAxisLineEnabled()) return;
        RectF r = mViewPortHandler.getContentRect();
        c.drawLine(r.left, r.top, r.left, r.bottom, mAxisLinePaint);
    }

    /** Draws each label right-aligned left of the content area, vertically centred on its value. */
    public void renderAxisLabels(Canvas c) {
        if (!mAxis.isEnabled()) return;
        float[] positions = getTransformedPositions();
        Paint.FontMetrics fm = mAxisLabelPaint.getFontMetrics();
        float x = mViewPortHandler.getContentRect().left - mLabelOffset;
        for (int i = 0; i < mEntries.length; i++) {
            c.drawText(mAxis.getFormattedLabel(mEntries[i]), x, positions[2 * i + 1] - (fm.ascent + fm.descent) / 2f, mAxisLabelPaint);
        }
    }
}
