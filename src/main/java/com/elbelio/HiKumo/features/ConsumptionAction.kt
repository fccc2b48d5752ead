/*
 * Defines the actions sent to ConsumptionStore: an empty UI branch and IO requests for associated
 * devices, all consumption units, and stacked history by year or by months over a from–to range.
 */
package com.elbelio.HiKumo.features

import com.elbelio.HiKumo.mvi.IAction
import com.elbelio.HiKumo.mvi.IOAction
import com.elbelio.HiKumo.mvi.UiAction
import com.drarefen.epos.manager.EPHistoryValuesManager

sealed class ConsumptionAction: IAction {

    /**
     * UI declares no subclasses, so every action that can be built is an IO action.
     */
    sealed class UI: ConsumptionAction(), UiAction {

    }

    sealed class IO: ConsumptionAction(), IOAction {

        class GetAssociatedDevices(val deviceUrl: String): IO()
        object AllConsumptionUnits: IO()
        class StackedHistoryByYear(val deviceURL: List<String>, val type: EPHistoryValuesManager.Type, val from: Long,
                                   val to: Long, val state: String, val cache: Boolean) : IO()
        class StackedHistoryByMonths(val deviceURL: List<String>, val type: EPHistoryValuesManager.Type, val from: Long,
                                     val to: Long, val state: String, val cache: Boolean): IO()
    }
}
