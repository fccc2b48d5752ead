/*
 * Declares a source that supplies all units as DeviceTrait values.
 */
package com.elbelio.HiKumo.repos.abstracts

import com.elbelio.HiKumo.devices.DeviceTrait
import io.reactivex.Single

interface UnitRepo {

    fun getAllUnits(): Single<List<DeviceTrait>>
}
