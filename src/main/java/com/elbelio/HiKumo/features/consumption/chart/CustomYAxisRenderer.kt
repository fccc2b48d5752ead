/*
 * Replaces the library's horizontal grid-line drawing with grey dashed lines. It clips the canvas
 * to the grid area and takes the transformed pixel positions. It then draws one path per line with
 * a 10 on / 10 off dash pattern and restores the canvas. The zero line, if enabled, is drawn after
 * the clip is removed. The grid paint is reconfigured on each render call.
 */
package com.elbelio.HiKumo.features.consumption.chart

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import androidx.core.content.ContextCompat
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.renderer.YAxisRenderer
import com.github.mikephil.charting.utils.Transformer
import com.github.mikephil.charting.utils.ViewPortHandler
import com.elbelio.HiKumo.R

class CustomYAxisRenderer(
    private val ctx: Context,
    viewPortHandler: ViewPortHandler,
    axisLeft: YAxis,
    trans: Transformer
) :
    YAxisRenderer(viewPortHandler, axisLeft, trans) {

    override fun renderGridLines(c: Canvas?) {
        if (!mYAxis.isEnabled) return
        if (mYAxis.isDrawGridLinesEnabled) {
            // The canvas must be non-null here; a null canvas throws.
            val clipRestoreCount = c!!.save()
            c.clipRect(getGridClippingRect())
            val positions = getTransformedPositions()
            mGridPaint.color = ContextCompat.getColor(ctx, R.color.gray_b9)
            mGridPaint.strokeWidth = mYAxis.gridLineWidth
            mGridPaint.style = Paint.Style.STROKE
            // Dash intervals are 10 drawn and 10 skipped; the phase of 2 shifts where the pattern
            // starts.
            mGridPaint.pathEffect = DashPathEffect(floatArrayOf(10f, 10f), 2f)
            mRenderGridLinesPath.reset()
            var i = 0
            // positions holds x,y pairs, so stepping by 2 visits one grid line per pair.
            while (i < positions.size) {
                // each grid line is drawn as a path so the dash effect applies
                c.drawPath(linePath(mRenderGridLinesPath, i, positions), mGridPaint)
                // Clears the path so the next line does not redraw the segments already drawn.
                mRenderGridLinesPath.reset()
                i += 2
            }
            // Restores the canvas to its state before clipping, so the zero line and later drawing
            // are not clipped.
            c.restoreToCount(clipRestoreCount)
        }
        if (mYAxis.isDrawZeroLineEnabled) {
            drawZeroLine(c)
        }
    }
}
