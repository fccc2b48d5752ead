/*
 * Koin modules that register manager singletons and build repositories on top of them; the repo
 * definitions resolve DeviceManager from the epos module, so both modules must be loaded together.
 */
package com.elbelio.HiKumo.di

import com.elbelio.HiKumo.repos.abstracts.ConsumptionRepo
import com.elbelio.HiKumo.repos.abstracts.RepoContainer
import com.elbelio.HiKumo.repos.abstracts.UnitRepo
import com.elbelio.HiKumo.repos.implts.ConsumptionRepoImpl
import com.elbelio.HiKumo.repos.implts.UnitRepoImpl
import com.drarefen.epos.manager.DeviceManager
import com.drarefen.epos.manager.EPAccountManager
import com.drarefen.epos.manager.EPHistoryValuesManager
import com.drarefen.epos.manager.EPSetupManager
import com.drarefen.epos.manager.ExternalServicesManager
import com.drarefen.epos.manager.GatewayManager
import org.koin.dsl.module

/**
 * Each single hands Koin an instance the manager class already owns, so Koin and direct callers of
 * those accessors share one object.
 */
val epos = module {
    single<EPAccountManager> { EPAccountManager.instance }
    single<EPSetupManager> { EPSetupManager.getInstance() }
    single<ExternalServicesManager> { ExternalServicesManager }
    single<GatewayManager> { GatewayManager.getInstance() }
    single<DeviceManager> { DeviceManager.getInstance() }
    single<EPHistoryValuesManager> { EPHistoryValuesManager.instance }
}

val repo = module {
    // Both repositories receive the same DeviceManager singleton.
    single<ConsumptionRepo> { ConsumptionRepoImpl(get<DeviceManager>()) }
    single<UnitRepo> { UnitRepoImpl(get<DeviceManager>()) }
    single<RepoContainer> {
        RepoContainer(
            get<ConsumptionRepo>(),
            get<UnitRepo>()
        )
    }
}

/**
 * Koin resolves definitions when first requested, so repo may precede epos here.
 */
val component = listOf(repo, epos, viewModel, threadingModule, networkModule)
