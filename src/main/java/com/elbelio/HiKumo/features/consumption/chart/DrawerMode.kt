/*
 * Two bar layouts: one bar per slot, or grouped bars.
 */
package com.elbelio.HiKumo.features.consumption.chart

sealed class DrawerMode {
    object OneBar : DrawerMode()
    object GroupBar : DrawerMode()
}
