package com.drarefen.epos.extension

import com.drarefen.epos.enums.BoxType
import com.drarefen.epos.extension.device.deviceGateway
import com.drarefen.epos.manager.DeviceManager
import com.drarefen.epos.models.Gateway

/**
 *  Return the boxType associate with this Gateway
 */
val Gateway?.boxType get() = BoxType.fromGateway(this)

/**
 *  Return the subType for the BoxType associate with this Gateway
 */
val Gateway?.subType get() = boxTypeAndSubType.second

/**
 *  Return the boxType and the subType associate with this Gateway
 */
val Gateway?.boxTypeAndSubType get() = BoxType.fromTypeAndSubType(this)

/**
 *  Return all setup device  associate with this Gateway
 */
val Gateway.allGatewayDevices get() = DeviceManager.getInstance().allSetupDevices.filter { it.deviceGateway == gateWayId }

/**
 *  Return the setup devices associate with this Gateway
 */
val Gateway.gatewayDevices get() = DeviceManager.getInstance().setupDevices.filter { it.deviceGateway == gateWayId }
