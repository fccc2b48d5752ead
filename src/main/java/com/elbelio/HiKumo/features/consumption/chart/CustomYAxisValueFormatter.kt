/*
 * Formats y-axis values, truncating to one decimal. Values from 1000 up are rounded up to the next
 * hundred and given a thousands suffix.
 */
package com.elbelio.HiKumo.features.consumption.chart

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import java.math.RoundingMode
import java.text.DecimalFormat
import kotlin.math.ceil
import kotlin.math.ln
import kotlin.math.pow

class CustomYAxisValueFormatter : IAxisValueFormatter {
    override fun getFormattedValue(value: Float, axis: AxisBase?): String {
        return DecimalFormat("###.#").let {
            it.roundingMode = RoundingMode.DOWN
            currencyCountWithSuffix(value, it)
        }
    }

    private fun currencyCountWithSuffix(count: Float, formatter: DecimalFormat): String {
        if (count < 1000) return formatter.format(count)
        val num = 100f
        // Example: 1250 → ceil(12.5)·100 = 1300, then exp = floor(ln 1300 / ln 1000) = 1, giving
        // "1.3K".
        val value = (num * ceil(count / num)).toDouble()
        val exp = ln(value).toFloat().div(ln(1000.0)).toInt()
        return formatter.format(value / 1000.0.pow(exp.toDouble())) + "KMGTPE"[exp - 1]
    }
}
