package com.drarefen.epos.uiclass

import com.drarefen.epos.agent.EPOSAgent
import com.drarefen.epos.device.Device
import com.drarefen.epos.enums.DeviceType
import com.drarefen.epos.manager.DeviceAreaManager
import com.drarefen.epos.manager.DeviceManager
import com.drarefen.epos.models.Action
import com.drarefen.epos.models.Command

/**
 * A class of devices sharing one user interface (the devices' uiClass name), e.g. every roller
 * shutter; a command can be applied to all of them at once.
 */
open class UiClass(val name: String, val deviceType: DeviceType?) : Comparable<UiClass> {

    open fun getDevices(): List<Device> = DeviceManager.getInstance().devices.filter { it.uiClassName == name }

    fun getDevicesByAreaOID(areaOID: String): List<Device> =
        DeviceAreaManager.getInstance().getDevicesByAreaOID(areaOID).filter { it.uiClassName == name }

    /**
     * One action per device of the class, carrying the given commands.
     */
    open fun getApplyAll(uiCommand: List<Command>, sender: Device?): List<Action> = getApplyAll(getDevices(), uiCommand)

    /**
     * The same, limited to the devices of the place or zone (all devices without one).
     */
    open fun getApplyAll(placeOID: String?, uiCommand: List<Command>, sender: Device?): List<Action> =
        if (placeOID.isNullOrEmpty()) getApplyAll(uiCommand, sender) else getApplyAll(getDevicesByAreaOID(placeOID), uiCommand)

    protected fun getApplyAll(devices: List<Device>, uiCommand: List<Command>): List<Action> =
        devices.map { device -> Action(device.deviceUrl).apply { uiCommand.forEach { addCommand(it) } } }

    /**
     * The order of the configured UiClass comparator (EposConfig.uiClassComparator).
     */
    override fun compareTo(other: UiClass): Int =
        (EPOSAgent.epos?.uiClassComparator ?: UiClassComparator()).compare(this, other)

    override fun toString(): String = name
}
