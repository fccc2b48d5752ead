/*
 * Presents consumption data for the unit screen. On creation it dispatches a request for all
 * consumption units, and render maps each incoming ConsumptionState onto two LiveData fields that
 * the view observes. Only the all-consumption result and the loading state change anything.
 */
package com.elbelio.HiKumo.features.unit

import androidx.lifecycle.MutableLiveData

import com.elbelio.HiKumo.devices.DeviceTrait
import com.elbelio.HiKumo.features.ConsumptionAction
import com.elbelio.HiKumo.features.ConsumptionState
import com.elbelio.HiKumo.mvi.BaseStore
import com.elbelio.HiKumo.mvi.layer.scopes.BaseViewModel

class UnitViewModel(
    store: BaseStore<ConsumptionAction, ConsumptionState>,
) : BaseViewModel<ConsumptionAction, ConsumptionState>(store) {

    val devices: MutableLiveData<List<DeviceTrait>?> = MutableLiveData()
    val progress = MutableLiveData<Boolean>()

    /**
     * Runs once per ViewModel instance, so the request is made again only when a new instance is
     * created.
     */
    init {
        dispatch(ConsumptionAction.IO.AllConsumptionUnits)
    }

    override fun render(state: ConsumptionState) {
        when (state) {
            is ConsumptionState.AllAssociatedDevicesResult -> {}
            is ConsumptionState.AllConsumptionResult -> {
                // A null device list is skipped, so observers keep the last list instead of
                // receiving null.
                if (state.devices != null)
                    devices.setValue(state.devices)

            }
            is ConsumptionState.HistoryByMonthsResult -> {}
            is ConsumptionState.HistoryByYearResult -> {}
            is ConsumptionState.Loading -> {
                progress.setValue(state.loading)
            }
        }
    }
}
