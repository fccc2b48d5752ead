package com.drarefen.epos.configurator

import com.drarefen.epos.agent.EPOSAgent
import com.drarefen.epos.device.Device
import com.drarefen.epos.device.overkiz.GroupConfiguration
import com.drarefen.epos.extension.device.attribute
import com.drarefen.epos.extension.device.deviceAddress
import com.drarefen.epos.manager.DeviceManager
import com.drarefen.epos.models.Protocol

object ZigbeeGroupConfigurator {

    /**
     * Create Zigbee group using a given gateway. It will then check that the agent created it thanks to the event
     * listening. It will return the device urls of the created group through the [callback].
     *
     * @param gatewayId: string, the gateway ID to create the group from
     * @param groupLabel: string, label of the group we want to create
     * @param controllable: string, value of the controllable group
     * @param callback: callback, method to execute after creating, listening and receiving event
     *
     **/
    fun createGroupWithGateway(
        gatewayId: String,
        groupLabel: String,
        controllable: String,
        callback: (List<String>) -> Unit
    ) {

        parseResult(
            EPOSAgent.getEPOSRequestManagerFactory().getRequestManager()
                .startCreateGroup(gatewayId, Protocol.ZIGBEE.id.toString(), groupLabel, controllable)
        ) { discoveredDevices ->
            if (discoveredDevices.isNotEmpty()) {
                // Completion is tracked through the URL ending in "#1". If no URL has that ending,
                // an empty string is passed instead.
                val determinedDevice = discoveredDevices.firstOrNull {
                    it.endsWith("#1")
                } ?: ""
                // The caller receives all discovered URLs, but only after the created event for
                // that device is seen.
                listenToCreatedEvent(determinedDevice) { callback(discoveredDevices) }
            } else {
                // An empty result is returned straight away, without waiting for any event.
                callback(discoveredDevices)
            }
        }
    }

    fun addDeviceInGroup(
        groupConfigurationDeviceUrl: String,
        devices: List<String>,
        label: String?,
        callback: (Boolean) -> Unit
    ) {
        val groupConfiguration = getGroupConfiguration(groupConfigurationDeviceUrl)
        // The callback gets false if no matching group configuration exists or the apply call
        // returns null.
        groupConfiguration?.applyAddNodeEntry(devices, label)?.also {
            listenToExecution(it, callback)
        } ?: callback(false)
    }

    fun deleteNodeEntry(
        groupConfigurationDeviceUrl: String,
        entries: List<String>,
        label: String?,
        callback: (Boolean) -> Unit
    ) {
        val groupConfiguration = getGroupConfiguration(groupConfigurationDeviceUrl)
        groupConfiguration?.applyDeleteNodeEntry(entries, label)?.also {
            listenToExecution(it, callback)
        } ?: callback(false)
    }

    fun deleteAllEntries(
        groupConfigurationDeviceUrl: String,
        label: String?,
        callback: (Boolean) -> Unit
    ) {
        val groupConfiguration = getGroupConfiguration(groupConfigurationDeviceUrl)
        groupConfiguration?.applyDeleteAllEntries(label)?.also {
            listenToExecution(it, callback)
        } ?: callback(false)
    }

    fun getDeviceUrlsInGroup(gatewayId: String, groupDeviceAddress: String, callback: (List<String>) -> Unit) {
        parseResult(EPOSAgent.getEPOSRequestManagerFactory().getRequestManager().startGetDevicesFromGroup(
            gatewayId,
            Protocol.ZIGBEE.id.toString(),
            groupDeviceAddress
        ), callback)
    }

    private fun getGroupConfiguration(deviceUrl: String): GroupConfiguration? {
        DeviceManager.getInstance().allSetupDevices.forEach { device ->
            when (device) {
                is GroupConfiguration -> {
                    // Matching is by device address, not by URL. The first GroupConfiguration with
                    // the same address as the device at deviceUrl wins.
                    if (device.deviceAddress == DeviceManager.getInstance().getDeviceByUrl(deviceUrl)?.deviceAddress) {
                        return device
                    }
                }
            }
        }
        return null
    }

    fun isDeviceBound(device: Device, srcMacAddress: String): Boolean {
        // The part of deviceId before the first "#" must be a decimal integer, otherwise toInt
        // throws. This fallback is always computed, even when the attribute exists.
        val srcMacAddressForIAS = device.deviceId
            .split("#")
            .first()
            .toInt()
            .hexToBase64ToString()

        // Elvis binds tighter than ==, so the comparison uses the attribute value, or the fallback
        // when the attribute or its value is null.
        return srcMacAddress == "core:MacAddress".attribute(device)?.value ?: srcMacAddressForIAS
    }
}
