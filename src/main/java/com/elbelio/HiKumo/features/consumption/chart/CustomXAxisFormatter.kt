/*
 * Turns an x-axis value into a date label. setData sets the period and stores a copy of the given
 * millisecond timestamps, sorted ascending. getFormattedValue then floors the axis value into an
 * index of that list and formats the timestamp at that index. MONTHLY gives a capitalized month
 * name plus two-digit year, and YEARLY gives a four-digit year. Call setData before the chart
 * draws: an index outside the list, including an empty list, yields an empty string.
 */
package com.elbelio.HiKumo.features.consumption.chart

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.elbelio.HiKumo.extension.toCalendar
import com.elbelio.HiKumo.extension.toCapitalize
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.floor

class CustomXAxisFormatter : IAxisValueFormatter {
    companion object {
        val yearlyFormatter = SimpleDateFormat("yyyy", Locale.getDefault())
        val monthlyFormatter = SimpleDateFormat("MMMM-yy", Locale.getDefault())
    }

    val days = mutableListOf<Long>()
    private var period = Period.MONTHLY

    fun setData(data: List<Long>, period: Period) {
        this.period = period
        days.clear()
        days.addAll(data)
        // After sorting, index 0 is the earliest timestamp, so bar positions must follow this
        // ascending order.
        days.sort()
    }

    override fun getFormattedValue(value: Float, axis: AxisBase?): String {
        return when (period) {
            Period.MONTHLY -> {
                // floor maps 2.7 to index 2; -0.5 floors to -1, getOrNull returns null, and
                // orEmpty turns that into "".
                days.getOrNull(floor(value).toInt())?.let {
                    val date = Date(it)
                    date.toCalendar()
                    val etime = monthlyFormatter.format(date)
                    etime.toCapitalize()
                }
            }
            Period.YEARLY -> {
                days.getOrNull(floor(value).toInt())?.let {
                    yearlyFormatter.format(Date(it))
                }
            }
        }.orEmpty()
    }
}
