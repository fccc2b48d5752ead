package com.drarefen.epos.configurator

import android.util.Base64
import com.drarefen.epos.agent.EPOSAgent
import com.drarefen.epos.device.Device
import com.drarefen.epos.device.overkiz.GroupConfiguration
import com.drarefen.epos.enums.EPExecutionState
import com.drarefen.epos.extension.asStringList
import com.drarefen.epos.extension.device.attribute
import com.drarefen.epos.extension.device.deviceAddress
import com.drarefen.epos.extension.device.toSafeJSONObject
import com.drarefen.epos.extension.request
import com.drarefen.epos.listeners.DeviceManagerListener
import com.drarefen.epos.listeners.ExecutionManagerListener
import com.drarefen.epos.manager.DeviceManager
import com.drarefen.epos.manager.ExecutionManager
import com.drarefen.epos.models.EPError
import com.drarefen.epos.models.FailedCommand
import com.drarefen.epos.models.Protocol
import org.json.JSONArray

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
            EPOSAgent.eposRequestManagerFactory.getRequestManager()
                .startCreateGroup(gatewayId, Protocol.ZIGBEE.id.toString(), groupLabel, controllable)
        ) { discoveredDevices ->
            if (discoveredDevices.isNotEmpty()) {
                // Completion is tracked through the URL ending in "#1". If no URL has that ending,
                // the caller receives the URLs straight away.
                val determinedDevice = discoveredDevices.firstOrNull {
                    it.endsWith("#1")
                }
                // The caller receives all discovered URLs, but only after the created event for
                // that device is seen.
                if (determinedDevice != null) {
                    listenToCreatedEvent(determinedDevice) { callback(discoveredDevices) }
                } else {
                    callback(discoveredDevices)
                }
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
        parseResult(EPOSAgent.eposRequestManagerFactory.getRequestManager().startGetDevicesFromGroup(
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

    /**
     * Hands [callback] the device URLs of the answer (an array, or the "deviceURLs" of an object),
     * or an empty list when the request fails or the answer holds none.
     */
    private fun parseResult(requestId: Int, callback: (List<String>) -> Unit) {
        requestId.request(
            { content ->
                val urls = if (content.trimStart().startsWith("[")) JSONArray(content)
                else content.toSafeJSONObject().optJSONArray("deviceURLs")
                callback(urls.asStringList())
            },
            { _, _ -> callback(emptyList()) }
        )
    }

    /**
     * Calls [callback] once, when DeviceManager reports the creation of [deviceUrl].
     */
    private fun listenToCreatedEvent(deviceUrl: String, callback: () -> Unit) {
        DeviceManager.getInstance().registerListener(object : DeviceManagerListener {
            override fun onDeviceCreated(createdUrl: String) {
                if (createdUrl != deviceUrl) return
                DeviceManager.getInstance().unregisterListener(this)
                callback()
            }
        })
    }

    /**
     * Calls [callback] once, with true when the execution [execId] completes and false when it
     * fails.
     */
    private fun listenToExecution(execId: String, callback: (Boolean) -> Unit) {
        ExecutionManager.getInstance().registerListener(object : ExecutionManagerListener {
            override fun onExecutionChangeState(executionId: String?, generationType: String?, state: EPExecutionState?) {}

            override fun onExecutionCompleted(executionId: String?, errorMessage: String?) {
                if (executionId != execId) return
                ExecutionManager.getInstance().unregisterListener(this)
                callback(true)
            }

            override fun onExecutionFailed(
                executionId: String?, description: String?, errorMessage: String?,
                failedCommands: List<FailedCommand>?, error: EPError?
            ) {
                if (executionId != execId) return
                ExecutionManager.getInstance().unregisterListener(this)
                callback(false)
            }
        })
    }
}

/**
 * The value written in hexadecimal, read as bytes and encoded in Base64, the form the
 * "core:MacAddress" attribute takes.
 */
private fun Int.hexToBase64ToString(): String {
    val hex = Integer.toHexString(this).let { if (it.length % 2 == 1) "0$it" else it }
    val bytes = ByteArray(hex.length / 2) { hex.substring(it * 2, it * 2 + 2).toInt(16).toByte() }
    return Base64.encodeToString(bytes, Base64.NO_WRAP)
}
