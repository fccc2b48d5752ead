/*
 * Registers Koin factories for the consumption and unit features, so every lookup builds a new
 * store or view model.
 */
package com.elbelio.HiKumo.di

import com.elbelio.HiKumo.features.consumption.ConsumptionStore
import com.elbelio.HiKumo.features.consumption.ConsumptionViewModel
import com.elbelio.HiKumo.features.unit.UnitStore
import com.elbelio.HiKumo.features.unit.UnitViewModel
import com.elbelio.HiKumo.mvi.BaseStore
import org.koin.dsl.module

val viewModel = module {
    factory { ConsumptionStore(get()) }
    // The caller passes the store as a parameter, which keeps each view model tied to the store it
    // was given.
    factory { (store: ConsumptionStore) -> ConsumptionViewModel(store) }

    factory { UnitStore(get()) }
    factory { (store: UnitStore) -> UnitViewModel(store) }
}
