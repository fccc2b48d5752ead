/*
 * Implements UnitRepo over a DeviceManager, keeping only the set-up devices that are DeviceTrait.
 */
package com.elbelio.HiKumo.repos.implts

import com.elbelio.HiKumo.devices.DeviceTrait
import com.elbelio.HiKumo.extension.justSingle
import com.elbelio.HiKumo.repos.abstracts.UnitRepo
import com.drarefen.epos.manager.DeviceManager
import io.reactivex.Single

class UnitRepoImpl(val manager: DeviceManager) : UnitRepo {

    override fun getAllUnits(): Single<List<DeviceTrait>> {
        // The safe cast drops non-DeviceTrait devices instead of failing, and the list is read
        // when getAllUnits is called.
        return manager.allSetupDevices.mapNotNull { it as? DeviceTrait }.justSingle()
    }
}
