package com.drarefen.epos.uiclass

import com.drarefen.epos.enums.DeviceType

/**
 * Creates the UiClass of a uiClass name (EposConfig.uiClassFactory).
 */
interface UiClassFactory {
    fun getUiClass(name: String, deviceType: DeviceType?): UiClass
}
