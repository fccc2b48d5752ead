package com.drarefen.epos.configurator

import android.os.Handler
import android.os.Looper
import com.drarefen.epos.enums.EPExecutionState
import com.drarefen.epos.listeners.DeviceManagerListener
import com.drarefen.epos.listeners.ExecutionManagerListener
import com.drarefen.epos.listeners.ModbusConfiguratorDiscoverListener
import com.drarefen.epos.manager.DeviceManager
import com.drarefen.epos.manager.EPOSManager
import com.drarefen.epos.manager.ExecutionManager
import com.drarefen.epos.models.EPError
import com.drarefen.epos.models.FailedCommand
import com.drarefen.epos.provider.configuration.ovp.EPOverkizProtocolRequest

/**
 * Discovers the Modbus units behind a Modbus main controller found by an OVP discovery. Works as
 * OVPConfigurator does: the discover runs as an execution, the devices it creates are collected,
 * and once it completes the listener gets their URLs on the main thread.
 */
class ModbusConfigurator private constructor() : Configurator(), EPOSManager,
    ExecutionManagerListener, DeviceManagerListener {

    companion object {
        /**
         * Wait after the execution completes, so the creation of the last devices is still seen.
         */
        private const val END_DELAY_MS = 2500L

        @Volatile private var instance: ModbusConfigurator? = null

        @JvmStatic
        fun getInstance(): ModbusConfigurator {
            return instance ?: synchronized(this) {
                instance ?: ModbusConfigurator().also { instance = it }
            }
        }
    }

    private val handler = Handler(Looper.getMainLooper())
    private var listener: ModbusConfiguratorDiscoverListener? = null
    private var discoverExecution: String? = null
    private var devicesDiscovered = mutableListOf<String>()

    override fun initialize() {
        currentState = ConfiguratorState.ConfiguratorStateReady
    }

    override fun clear() {
        devicesDiscovered = mutableListOf()
    }

    /**
     * Starts the Modbus discover on the main controller [shortUrl] (its device URL without scheme
     * and gateway, e.g. "2") of the gateway [gatewayId].
     */
    fun startModbusDiscover(gatewayId: String, shortUrl: String, listener: ModbusConfiguratorDiscoverListener) {
        if (currentState == ConfiguratorState.ConfiguratorStateBusy) {
            handler.post { listener.onModbusDiscoverFail(mErrorBusyState.errorString.orEmpty()) }
            return
        }
        currentState = ConfiguratorState.ConfiguratorStateBusy
        // A new list, so the one handed to an earlier success callback is left as it was.
        devicesDiscovered = mutableListOf()
        this.listener = listener

        val requestId = EPOverkizProtocolRequest.startModbusDiscover(gatewayId, shortUrl)
        if (requestId == -1) {
            notifyDiscoverFailed("INVALID_REQUEST")
            return
        }
        DeviceManager.getInstance().registerListener(this)
        ExecutionManager.getInstance().registerListener(this)
        discoverExecution = ExecutionManager.getInstance().applyGenericOperation(requestId)
    }

    private fun notifyDiscoverSuccess(devices: List<String>) {
        DeviceManager.getInstance().unregisterListener(this)
        val discoverListener = listener
        listener = null
        discoverExecution = null
        currentState = ConfiguratorState.ConfiguratorStateReady
        handler.post { discoverListener?.onModbusDiscoverSuccess(devices) }
    }

    private fun notifyDiscoverFailed(error: String) {
        DeviceManager.getInstance().unregisterListener(this)
        ExecutionManager.getInstance().unregisterListener(this)
        val discoverListener = listener
        listener = null
        discoverExecution = null
        currentState = ConfiguratorState.ConfiguratorStateReady
        handler.post { discoverListener?.onModbusDiscoverFail(error) }
    }

    override fun onExecutionChangeState(executionId: String?, generationType: String?, state: EPExecutionState?) {
    }

    override fun onExecutionCompleted(executionId: String?, errorMessage: String?) {
        if (executionId != discoverExecution) return
        ExecutionManager.getInstance().unregisterListener(this)
        val devices = devicesDiscovered
        handler.postDelayed({ notifyDiscoverSuccess(devices) }, END_DELAY_MS)
    }

    override fun onExecutionFailed(
        executionId: String?, description: String?, errorMessage: String?,
        failedCommands: List<FailedCommand>?, error: EPError?
    ) {
        if (executionId != discoverExecution) return
        notifyDiscoverFailed(errorMessage.orEmpty())
    }

    override fun onDeviceCreated(deviceUrl: String) {
        if (!devicesDiscovered.contains(deviceUrl)) devicesDiscovered.add(deviceUrl)
    }
}
