/*
 * Draws a background column behind each x-axis label, then draws the label on top. The label's
 * pixel position is mapped back to the nearest chart entry, and the floor of that entry's x value
 * gives the slot index. The slot whose index equals indexSelected gets a tinted red fill, a red
 * stroke and a larger red label. Every other slot gets a grey fill and a smaller brown-grey label.
 * If any step throws, the exception is swallowed and that slot draws nothing, not even its label.
 */
package com.elbelio.HiKumo.features.consumption.chart

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import androidx.core.content.ContextCompat
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.renderer.XAxisRenderer
import com.github.mikephil.charting.utils.MPPointF
import com.github.mikephil.charting.utils.Transformer
import com.github.mikephil.charting.utils.ViewPortHandler
import com.elbelio.HiKumo.R
import com.elbelio.HiKumo.extension.spToPx
import kotlin.math.floor

class CustomXAxisRenderer(
    private val barChart: BarChart,
    viewPortHandler: ViewPortHandler,
    xAxis: XAxis,
    trans: Transformer
) :
    XAxisRenderer(viewPortHandler, xAxis, trans) {
    var indexSelected = 0

    override fun drawLabel(
        c: Canvas?,
        formattedLabel: String?,
        x: Float,
        y: Float,
        anchor: MPPointF?,
        angleDegrees: Float
    ) {
        try {
            // Converts the label's pixel coordinates back into the x value of the entry nearest
            // that point.
            val realPosition = barChart.getEntryByTouchPoint(x, y).x.toDouble()
            val position = floor(realPosition).toInt()
            val trans = barChart.getTransformer(YAxis.AxisDependency.LEFT)
            val currentMaxY = barChart.getBarData().yMax
            // Left edge of the column in x-data units. With one dataset, bars centre on integer x,
            // so the column starts half a slot earlier; grouped bars start at the integer. For x
            // 3.0 with one dataset: 3 - 0.5 + 0.01 = 2.51, and xBottom is 3.49. Grouped, the
            // column spans 3.01 to 3.99. The 0.01 inset keeps neighbouring columns apart.
            val xTop = floor(realPosition).toFloat() - (if (barChart.barData.dataSetCount == 1) 0.5f else 0f) + .01f
            val xBottom = 1f + xTop - .02f
            val highlightPaintStroke = Paint().apply {
                style = Paint.Style.STROKE
                strokeWidth = 6f
                color = ContextCompat.getColor(barChart.context, R.color.lipstick_red)
            }
            val highlightPaint = Paint().apply {
                style = Paint.Style.FILL
            }
            val rect = RectF()
            // Chooses the highlighted style only when this slot's index equals indexSelected;
            // otherwise the plain style is used.
            val rectangle = 0
                .takeIf { indexSelected == position }
                ?.let {
                    DrawerRectangle(
                        fillColor = R.color.lipstick_red_alpha,
                        bottom = -450f,
                        labelSize = 14f,
                        labelColor = R.color.lipstick_red,
                        isHighlighted = true
                    )
                }
                ?: DrawerRectangle(
                    fillColor = R.color.white_darker_alpha,
                    bottom = 0f,
                    labelSize = 12f,
                    labelColor = R.color.brown_gray,
                    isHighlighted = false
                )
            // mAxisLabelPaint is shared by super.drawLabel for all labels, so it is restyled for
            // every label to stop the previous slot's size and colour carrying over.
            mAxisLabelPaint.textSize = barChart.context.spToPx(rectangle.labelSize)
            mAxisLabelPaint.color = ContextCompat.getColor(barChart.context, rectangle.labelColor)
            highlightPaint.color = ContextCompat.getColor(barChart.context, rectangle.fillColor)
            // The rectangle is in data units, from the data's yMax down to the chosen bottom. The
            // highlighted bottom of -450 reaches below zero by an amount that depends on the axis
            // scale.
            rect.set(xTop, currentMaxY, xBottom, rectangle.bottom)
            // Maps the data rectangle to pixels, scaling by the animator's phaseY so the column
            // follows the chart's vertical animation.
            trans.rectToPixelPhase(rect, barChart.animator.phaseY)
            c?.drawRect(rect, highlightPaint)
            if (rectangle.isHighlighted) {
                c?.drawRect(rect, highlightPaintStroke)
            }
            // Called after the rectangles are drawn, so the label paints over the column.
            super.drawLabel(c, formattedLabel, x, y, anchor, angleDegrees)
        } catch (ex: Exception) {
        }
    }
}
