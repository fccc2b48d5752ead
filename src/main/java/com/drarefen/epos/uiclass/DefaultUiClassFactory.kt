/*
 * Maps a uiClass name to its UiClass: "AdjustableSlatsRollerShutter" gets its own subclass, with a
 * null device type becoming TYPE_UNKNOWN, and any other name gets a plain UiClass.
 */
package com.drarefen.epos.uiclass

import com.drarefen.epos.enums.DeviceType
import com.drarefen.epos.uiclass.overkiz.AdjustableSlatsRollerShutter

class DefaultUiClassFactory : UiClassFactory {
    override fun getUiClass(name: String, deviceType: DeviceType?): UiClass =
        if (name == "AdjustableSlatsRollerShutter") AdjustableSlatsRollerShutter(name, deviceType ?: DeviceType.TYPE_UNKNOWN)
        else UiClass(name, deviceType)
}
