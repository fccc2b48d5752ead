package com.drarefen.epos.utils

import com.drarefen.epos.models.DeviceState
import kotlin.math.roundToInt

object DeviceStateUtils {
    /**
     * The state's numeric value rounded to an Int (e.g. "42.6" gives 43); -1 for a null state or a
     * value that is not a number.
     */
    @JvmStatic
    fun getExactDeviceStateValue(state: DeviceState?): Int =
        state?.value?.toDoubleOrNull()?.roundToInt() ?: -1
}
