/*
 * Receives the floored index and timestamp of a selected chart bar.
 */
package com.elbelio.HiKumo.features.consumption.chart

import java.util.Date

interface ChartValueSelectedListener {
    fun onValueSelected(xSelected: Int, xFormatted: Date)
}
