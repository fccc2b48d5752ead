/*
 * Style for one x-axis slot: colour resource ids, label size, and column bottom in data units.
 */
package com.elbelio.HiKumo.features.consumption.chart

import androidx.annotation.ColorRes

data class DrawerRectangle(
    @ColorRes val fillColor: Int,
    val bottom: Float,
    val labelSize: Float,
    @ColorRes val labelColor: Int,
    val isHighlighted: Boolean
)
