/*
 * Callbacks fired when the period selector's right or left arrow is tapped.
 */
package com.elbelio.HiKumo.features.consumption.views

interface CustomSelectorPeriodListener {
    fun onSelectNextPeriod()
    fun onSelectPreviousPeriod()
}
