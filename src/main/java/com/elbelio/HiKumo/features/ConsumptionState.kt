/*
 * Holds the states that ConsumptionStore emits: result types that wrap the repo payload unchanged,
 * plus loading flags.
 */
package com.elbelio.HiKumo.features

import com.github.mikephil.charting.data.BarDataSet
import com.elbelio.HiKumo.devices.DeviceTrait
import com.elbelio.HiKumo.devices.traits.ConsumptionTrait

sealed class ConsumptionState {

    class AllAssociatedDevicesResult(val devices: List<ConsumptionTrait>): ConsumptionState()
    class AllConsumptionResult(val devices: List<DeviceTrait>): ConsumptionState()
    /**
     * The Long list and the chart data sets are always present (the sets may be empty).
     */
    class HistoryByYearResult(val historyValues: Pair<List<Long>, Array<BarDataSet>>): ConsumptionState()
    class HistoryByMonthsResult(val historyValues: Pair<List<Long>, Array<BarDataSet>>): ConsumptionState()

    /**
     * Loading carries a single flag; the store passes Start(true) to startWith and Start(false) to
     * endWith around associated-device lookups.
     */
    sealed class Loading(val loading: Boolean): ConsumptionState() {
        class Start(loading: Boolean): Loading(loading)
        class ConsumptionStart(loading: Boolean): Loading(loading)
    }
}
