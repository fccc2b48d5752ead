/*
 * Models a controllable device whose identity is its device URL, filled from a JSON description
 * and later refreshed from newer copies of itself. The JSON constructor and
 * syncDeviceWithNewDetails both go through setupDevice, which overwrites the scalar fields,
 * replaces the state, attribute, definition, classifier and profile lists, and resolves the UI
 * class by name. Commands are wrapped into an Action, keeping only those canApplyCommand accepts,
 * and sent through the apply overloads to the ExecutionManager. When an execution id comes back,
 * the states the action implies are kept as expected states. setExecutingAtTime promotes them to
 * current states when execution ends without a failure and drops them otherwise.
 */
package com.drarefen.epos.device

import android.net.Uri
import android.text.TextUtils
import com.drarefen.epos.agent.EPOSAgent
import com.drarefen.epos.device.overkiz.YokisTransceiver
import com.drarefen.epos.enums.DeviceStatusColor
import com.drarefen.epos.enums.DeviceType
import com.drarefen.epos.enums.UiClassifier
import com.drarefen.epos.extension.device.DeviceParser
import com.drarefen.epos.extension.device.attribute
import com.drarefen.epos.extension.device.attributeValue
import com.drarefen.epos.extension.device.getAllAreaOIDS
import com.drarefen.epos.extension.device.getCurrentDeviceStatusColor
import com.drarefen.epos.extension.device.getDeviceAddress
import com.drarefen.epos.extension.device.getDeviceGateway
import com.drarefen.epos.extension.device.getDeviceNode
import com.drarefen.epos.extension.device.getDeviceSubSystem
import com.drarefen.epos.extension.device.getLockOrigin
import com.drarefen.epos.extension.device.getLockTimer
import com.drarefen.epos.extension.device.getPriorityLockLevel
import com.drarefen.epos.extension.device.getTemperatureMeasuredType
import com.drarefen.epos.extension.device.is4TDevice
import com.drarefen.epos.extension.device.isDIY
import com.drarefen.epos.extension.device.isIdentificationAvailable
import com.drarefen.epos.extension.device.isLastExecutionSuccess as checkLastExecutionSuccess
import com.drarefen.epos.extension.device.isLockedByTimer
import com.drarefen.epos.extension.device.isStatusStateUnAvailable
import com.drarefen.epos.extension.device.state
import com.drarefen.epos.extension.device.stateValue
import com.drarefen.epos.manager.DashboardManager
import com.drarefen.epos.manager.DeviceManager
import com.drarefen.epos.manager.ExecutionManager
import com.drarefen.epos.manager.LocalGatewayManager
import com.drarefen.epos.manager.UiClassManager
import com.drarefen.epos.models.Action
import com.drarefen.epos.models.Command
import com.drarefen.epos.models.CommandParameter
import com.drarefen.epos.models.DelayCommand
import com.drarefen.epos.models.DeviceAttribute
import com.drarefen.epos.models.DeviceCommandDefinition
import com.drarefen.epos.models.DeviceState
import com.drarefen.epos.models.DeviceStateDefinition
import com.drarefen.epos.models.Execution
import com.drarefen.epos.models.Protocol
import com.drarefen.epos.sendable.Sendable
import com.drarefen.epos.uiclass.UiClass
import org.json.JSONObject
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 * Equality and hashing use only deviceUrl, so two instances with the same URL count as one in
 * sets, maps, contains and remove calls, whatever their subclass or other fields.
 */
abstract class Device constructor() : Comparable<Device>, Sendable {
    var controllable = ""
    var widget = ""
    var uiClassName = ""
    var deviceType = DeviceType.TYPE_UNKNOWN
    open var label: String = ""
    open var placeOID: String = ""
    open var isAvailable: Boolean = true
    open var isExecuting: Boolean = false
    var uiClass: UiClass? = null
    /**
     * Read by equals and hashCode, so it must stay unchanged while the device sits in a hash-based
     * collection; outside subclasses it is set only through setupDevice.
     */
    var deviceUrl: String = ""
        protected set
    var metadata: String = ""
    var isEnabled: Boolean = true
    var isSynced: Boolean = false
    var creationTime: Long = 0
        protected set
    var lastUpdateTime: Long = 0
        protected set
    val commandDefinitions = mutableListOf<DeviceCommandDefinition>()
    val stateDefinitions = mutableListOf<DeviceStateDefinition>()
    val classifiers = mutableListOf<UiClassifier>()
    val uiProfiles = mutableListOf<String>()
    val deviceAttributes = mutableListOf<DeviceAttribute>()
    val deviceStates = mutableListOf<DeviceState>()
    /**
     * Filled by setExecutingAtTime while a matching execution is in state "7" and cleared
     * otherwise or when execution ends with no new action.
     */
    val currentExecutedActions = mutableListOf<Action>()
    /**
     * addZoneOID keeps each OID once, moving a repeated OID to the end of the list.
     */
    val zoneOIDList = mutableListOf<String>()
    /**
     * addDeviceAssociate removes one equal entry (same URL) before appending, so re-adding moves
     * the device to the end.
     */
    val associatedDevices = mutableListOf<Device>()
    var failureType: String? = null
        protected set
    /**
     * setFailure only accepts failures at least as recent as this date.
     */
    var currentFailureDate: Long = 0
    var executingDate: Long = 0
        protected set
    var executionId: String? = null
    /**
     * Null until the first apply that returns an execution id; promoted to current states or
     * emptied when setExecutingAtTime sees execution end.
     */
    private var expectedStates: MutableList<DeviceState>? = null
    /**
     * One-shot flag: the next apply(list) call reads it and resets it to false, whatever the
     * outcome of that call.
     */
    private var shouldForceCommand = false
    /**
     * Base devices report no controllables; subclasses can override.
     */
    open val associatedControllables: List<String>?
        get() = null

    /**
     * A null JSON object leaves every field at its default and skips setupDevice, so uiClass stays
     * null.
     */
    constructor(jsonObject: JSONObject?) : this() {
        jsonObject?.run {
            val parsedDeviceUrl = DeviceParser.parseDeviceUrl(this)
            val parsedControllable = DeviceParser.parseControllable(this)
            val parsedLabel = optString("label")
            val parsedPlaceOID = optString("placeOID")
            val parsedMetadata = optString("metadata")
            // Missing "available" and "enabled" keys default to true; missing "synced" gives false
            // and missing times give 0.
            val isAvailable = optBoolean("available", true)
            val isEnabled = optBoolean("enabled", true)
            val isSynced = optBoolean("synced")
            val creationTime = optLong("creationTime")
            val lastUpdateTime = optLong("lastUpdateTime")
            val widget = DeviceParser.parseWidgetName(this)
            val uiClass = DeviceParser.parseUiClassName(this)
            // A missing "type" key yields 0, which is handed to DeviceType.fromValue like any
            // other value.
            val deviceType = DeviceType.fromValue(optInt("type"))
            val statesArray = optJSONArray("states")
            val attributesArray = optJSONArray("attributes")
            // An absent "definition" object is replaced by an empty one so the four definition
            // parsers always receive an object.
            val definitionObj = optJSONObject("definition") ?: JSONObject()
            val states = DeviceParser.parseDeviceStates(statesArray)
            val attributes = DeviceParser.parseDeviceAttributes(attributesArray)
            val commandDefinitions =
                DeviceParser.parseDeviceCommandDefinition(definitionObj)
            val stateDefinitions =
                DeviceParser.parseDeviceStateDefinition(definitionObj)
            val uiClassifiers = DeviceParser.parseUiClassifier(definitionObj)
            val uiProfiles = DeviceParser.parseUiProfiles(definitionObj)
            setupDevice(
                parsedDeviceUrl,
                parsedControllable,
                widget,
                parsedLabel,
                parsedPlaceOID,
                uiClass,
                parsedMetadata,
                isAvailable,
                isEnabled,
                isSynced,
                creationTime,
                lastUpdateTime,
                deviceType,
                states,
                attributes,
                commandDefinitions,
                stateDefinitions,
                uiClassifiers,
                uiProfiles
            )
        }
    }

    /**
     * Only the URL is compared; labels, states and subclass are ignored.
     */
    override fun equals(other: Any?): Boolean {
        return (other is Device) && other.deviceUrl == deviceUrl
    }

    override fun hashCode(): Int {
        return deviceUrl.hashCode()
    }

    /**
     * Lists are cleared and refilled rather than reassigned, so outside references to these lists
     * keep seeing current content.
     */
    protected open fun setupDevice(
        deviceUrl: String,
        controllable: String,
        widget: String,
        label: String,
        placeOID: String,
        uiClassName: String,
        metadata: String,
        isAvailable: Boolean,
        isEnabled: Boolean,
        isSynced: Boolean,
        creationTime: Long,
        lastUpdateTime: Long,
        deviceType: DeviceType,
        deviceStates: List<DeviceState>,
        deviceAttributes: List<DeviceAttribute>,
        commandDefinitions: List<DeviceCommandDefinition>,
        stateDefinitions: List<DeviceStateDefinition>,
        uiClassifiers: List<UiClassifier>,
        uiProfiles: List<String>
    ) {
        this.deviceUrl = deviceUrl
        this.controllable = controllable
        this.widget = widget
        this.label = label
        this.placeOID = placeOID
        this.uiClassName = uiClassName
        this.metadata = metadata
        this.isAvailable = isAvailable
        this.isEnabled = isEnabled
        this.isSynced = isSynced
        this.creationTime = creationTime
        this.lastUpdateTime = lastUpdateTime
        this.deviceType = deviceType

        this.deviceStates.clear()
        this.deviceStates.addAll(deviceStates)

        this.deviceAttributes.clear()
        this.deviceAttributes.addAll(deviceAttributes)

        this.commandDefinitions.clear()
        this.commandDefinitions.addAll(commandDefinitions)

        this.stateDefinitions.clear()
        this.stateDefinitions.addAll(stateDefinitions)

        classifiers.clear()
        classifiers.addAll(uiClassifiers)

        this.uiProfiles.clear()
        this.uiProfiles.addAll(uiProfiles)

        // Looked up on every setup, so a new uiClassName from synced details also replaces the
        // resolved UI class.
        this.uiClass = UiClassManager.getInstance().getUiClassByName(uiClassName)
    }

    /**
     * Copies every field of the other device, deviceUrl included; list contents are copied into
     * this device's own lists, while the element objects themselves are shared.
     */
    fun syncDeviceWithNewDetails(newDeviceDetails: Device) {
        setupDevice(
            newDeviceDetails.deviceUrl,
            newDeviceDetails.controllable,
            newDeviceDetails.widget,
            newDeviceDetails.label,
            newDeviceDetails.placeOID,
            newDeviceDetails.uiClassName,
            newDeviceDetails.metadata,
            newDeviceDetails.isAvailable,
            newDeviceDetails.isEnabled,
            newDeviceDetails.isSynced,
            newDeviceDetails.creationTime,
            newDeviceDetails.lastUpdateTime,
            newDeviceDetails.deviceType,
            newDeviceDetails.deviceStates,
            newDeviceDetails.deviceAttributes,
            newDeviceDetails.commandDefinitions,
            newDeviceDetails.stateDefinitions,
            newDeviceDetails.classifiers,
            newDeviceDetails.uiProfiles
        )
    }

    /**
     * Only the device URL and its states are written; every state type and value is written as a
     * quoted string.
     */
    override fun toJSON(): String {
        val result = StringBuffer("{")
        // Adds the separator before every state except the first, e.g. two states give "[ {…}, {…}
        // ]".
        var addComma = false
        var stringToAdd = String.format("\"deviceURL\" : \"%s\", ", escapeJson(deviceUrl))
        result.append(stringToAdd)
        stringToAdd = "\"states\" : [ "
        result.append(stringToAdd)
        for (deviceState in deviceStates) {
            if (addComma) {
                result.append(", ")
            }
            stringToAdd = String.format(
                "{ \"name\" : \"%s\", \"type\" : \"%s\", \"value\" : \"%s\" }",
                escapeJson(deviceState.name),
                escapeJson(deviceState.type),
                escapeJson(deviceState.value)
            )
            result.append(stringToAdd)
            addComma = true
        }
        // With no states the result is {"deviceURL" : "x", "states" : [  ]} for a URL of x.
        stringToAdd = " ]}"
        result.append(stringToAdd)
        return result.toString()
    }

    private fun escapeJson(value: Any?): String {
        val text = value.toString()
        val builder = StringBuilder()
        for (c in text) {
            when {
                c == '"' || c == '\\' -> builder.append('\\').append(c)
                c < ' ' -> builder.append(String.format("\\u%04x", c.code))
                else -> builder.append(c)
            }
        }
        return builder.toString()
    }

    /**
     * Ordering comes from the shared comparator of EPOSAgent, not from the URL used by equals.
     */
    override fun compareTo(other: Device): Int {
        return EPOSAgent.deviceComparator.compare(this@Device, other)
    }

    open val deviceId: String
        get() = getDeviceIdFromUrl(deviceUrl)

    fun setState(deviceStates: List<DeviceState>?) {
        synchronized(this) {
            this.deviceStates.clear()
            if (deviceStates != null) {
                this.deviceStates.addAll(deviceStates)
            }
        }
    }

    open val associatedDevice: List<Device>
        get() = getAssociatedDevice(false)

    /**
     * With checkDeviceAddress true, returns every setup device whose deviceAddress matches
     * ignoring case, this device included when it is set up; with false, it matches by URL as
     * below.
     */
    fun getAssociatedDevice(checkDeviceAddress: Boolean): List<Device> {
        val listDevice: MutableList<Device>
        if (checkDeviceAddress) {
            val deviceAddress = this.deviceAddress
            val allDevices = DeviceManager.getInstance().allSetupDevices
            listDevice = ArrayList()
            for (device in allDevices) {
                if (device.deviceAddress.equals(deviceAddress, ignoreCase = true)) {
                    listDevice.add(device)
                }
            }
        } else {
            val uri = Uri.parse(deviceUrl)
            // A URL with no fragment or an empty one has no associated devices in this mode.
            uri.fragment?.takeUnless { it.isEmpty() } ?: return emptyList()
            val allOtherDevices = DeviceManager.getInstance().allSetupDevices

            listDevice = ArrayList()
            for (device in allOtherDevices) {
                val deviceUri = Uri.parse(device.deviceUrl)
                // The URL check keeps this device out of its own result.
                if (deviceUri.schemeSpecificPart == uri.schemeSpecificPart &&
                    device.deviceUrl != deviceUrl
                ) {
                    listDevice.add(device)
                }
            }
        }
        return listDevice
    }

    /**
     * A null action, or a null result from getStateFromCommandList, both give an empty list.
     */
    fun getStateFromAction(action: Action?): List<DeviceState> {
        action?.let {
            val deviceStates = getStateFromCommandList(it.commands)
            if (deviceStates != null)
                return deviceStates
        }
        return emptyList()
    }

    /**
     * Subclasses map commands to the states they would produce; null means no prediction.
     */
    abstract fun getStateFromCommandList(uiCommands: List<Command>?): List<DeviceState>?

    open fun stop(label: String?) {
        // IO and RTS devices, and devices without a "stop" definition, cancel the current
        // execution by id instead of sending a stop command.
        if (!canApplyCommand("stop") || isProtocol(Protocol.IO) || isProtocol(Protocol.RTS)) {
            stopCurrentExecution()
        } else {
            val command = DeviceCommandUtils.getCommandForStop()
            applyWithCommand(command, label)
        }
    }

    @JvmOverloads
    fun startIdentify(duration: Int, actionName: String? = null): String? {
        val command = Command()
        // IO devices get "wink" with the duration as an integer parameter; others get
        // "startIdentify" and the duration is not sent.
        if (isProtocol(Protocol.IO)) {
            command.commandName = "wink"
            command.addParameter(CommandParameter("" + duration, CommandParameter.Type.INTEGER))
        } else {
            command.commandName = "startIdentify"
        }
        // The caller's name only decides whether a name is used; when present it is replaced by a
        // fixed one, e.g. startIdentify(5, "x") on IO sends wink 5 named "wink".
        @Suppress("NAME_SHADOWING") val actionName =
            if (actionName == null) null else if (isProtocol(Protocol.IO)) "wink" else "start identify"
        return applyWithCommand(command, actionName)
    }

    fun getAction(uiCommands: Command?): Action? {
        // A null command gives null without calling the list overload.
        return if (uiCommands != null) getAction(listOf(uiCommands)) else null
    }

    open fun getAction(uiCommands: List<Command>?): Action? {
        return getAction(this, uiCommands)
    }

    fun setFailure(failureType: String, failureDate: Long) {
        // Cancellations and every failure on RTS devices are ignored.
        if (failureType == "CMDCANCELLED" || failureType == "CANCELLED" || isProtocol(Protocol.RTS))
            return
        // Uses <=, so a failure with the same date replaces the type: current 100 with a failure
        // at 90 is ignored, one at 100 is stored.
        if (currentFailureDate <= failureDate) {
            currentFailureDate = failureDate
            this.failureType = failureType
        }
    }

    open fun setExecutingAtTime(
        executing: Boolean, executingDate: Long, executionId: String?, currentExecutedAction: Action?
    ) {
        // Captured before overwriting, so the executing-to-idle transition below can be detected.
        val wasExecuting = isExecuting
        isExecuting = executing
        val currentExecutions: List<Execution> = DashboardManager.getInstance().currentExecutions
        var matchedExecution: Execution? = null
        // Matches a current dashboard execution with the same non-empty id; a null id matches
        // nothing.
        if (executionId != null) {
            for (execution in currentExecutions) {
                if (!TextUtils.isEmpty(execution.id) && execution.id == executionId) {
                    matchedExecution = execution
                    break
                }
            }
        }
        // No match, an empty state or any state other than "7" clears the list.
        if (TextUtils.isEmpty(matchedExecution?.state) || matchedExecution?.state != "7") {
            // The executed actions are kept only while the matching execution is in state "7"
            clearCurrentExecutedActions()
        }
        if (wasExecuting && !executing) { // La dernière exécution
            // Success is judged from failureType as left by setFailure, so null or "NO_FAILURE"
            // counts as success.
            if (TextUtils.isEmpty(failureType) || failureType == "NO_FAILURE") {
                // S'il s'agit d'un succès l'état attendu devient l'état courant.
                if (expectedStates != null) {
                    // Applied in order through addOrUpdateState, so when one name appears twice
                    // the later expected state wins.
                    for (expectedState in expectedStates!!) {
                        this.addOrUpdateState(expectedState)
                    }
                    DeviceManager.getInstance().notifyDeviceStateChanged(deviceUrl, expectedStates)
                    expectedStates?.clear()
                }
            } else if (expectedStates != null) {
                expectedStates!!.clear()
            }
        }
        // Stored only after the transition logic, which reads the flags rather than these values.
        this.executionId = executionId
        this.executingDate = executingDate
        // A null action while still executing reaches the else branch, where
        // addCurrentExecutedAction ignores it.
        if (!executing && currentExecutedAction == null) {
            // L'exécution est terminée ou aucune mise à jour de la liste n'est attendu
            // Le champ currentExecutedActions est donc effacé
            clearCurrentExecutedActions()
        } else { // Le dispositif est en cours d'exécution ou une action vient de démarrer
            addCurrentExecutedAction(currentExecutedAction)
        }
    }

    /**
     * Creates the list lazily and appends without removing duplicate names.
     */
    protected fun addExpectedState(deviceState: List<DeviceState>) {
        if (expectedStates == null) expectedStates = ArrayList<DeviceState>()
        expectedStates?.addAll(deviceState)
    }

    /**
     * Delegates to the extension function imported under another name, so the member does not call
     * itself.
     */
    fun isLastExecutionSuccess(): Boolean {
        return checkLastExecutionSuccess()
    }

    /**
     * This wrapper and updateState hold the device monitor; addOrUpdateState itself does not.
     */
    @Deprecated(" Use addOrUpdateState", ReplaceWith("addOrUpdateState(state)"))
    @Synchronized
    open fun addState(state: DeviceState?) {
        addOrUpdateState(state)
    }

    @Deprecated(" Use addOrUpdateState", ReplaceWith("addOrUpdateState(state)"))
    @Synchronized
    fun updateState(state: DeviceState?) {
        addOrUpdateState(state)
    }

    /**
     * Replace by name: the existing attribute with the same name is removed and the new one is
     * appended, so it moves to the end.
     */
    @Synchronized
    fun addAttribute(attribute: DeviceAttribute) {
        val existingAttribute = attribute.name.attribute(this)
        deviceAttributes.remove(existingAttribute)
        deviceAttributes.add(attribute)
    }

    /**
     * Same replace-by-name rule as addAttribute; a null state is ignored.
     */
    open fun addOrUpdateState(deviceState: DeviceState?) {
        if (deviceState != null) {
            val existingDeviceState = deviceState.name.state(this)
            existingDeviceState?.let {
                deviceStates.remove(it)
            }
            deviceStates.add(deviceState)
        }
    }

    fun isProtocol(vararg protocols: Protocol): Boolean {
        // True when the URL matches any of the given protocols, as decided by Protocol.isProtocol.
        return Protocol.isProtocol(deviceUrl, *protocols)
    }

    fun isProtocol(protocol: Protocol): Boolean {
        return Protocol.isProtocol(deviceUrl, protocol)
    }

    /**
     * Returns the cancel request result, or null when no request manager exists; a null
     * executionId is passed on as is.
     */
    fun stopCurrentExecution(): Int? {
        val requestManager = EPOSAgent.eposRequestManagerFactory.requestManager
        if (requestManager != null) {
            return requestManager.startCancelExecution(executionId)
        }
        // No request manager available
        return null
    }

    fun addZoneOID(zoneOID: String) {
        if (zoneOIDList.contains(zoneOID)) {
            zoneOIDList.remove(zoneOID)
        }
        zoneOIDList.add(zoneOID)
    }

    open fun findStateWithName(stateName: String): DeviceState? {
        return stateName.state(this)
    }

    open fun findAttributeWithName(attributeName: String): DeviceAttribute? {
        return attributeName.attribute(this)
    }

    open fun getValueForAttributeName(attributeName: String): String? {
        return attributeName.attributeValue(this)
    }

    open fun getValueForDeviceStateName(deviceStateName: String): String {
        return deviceStateName.stateValue(this)
    }

    /**
     * In local mode with command checking turned off every name is accepted, null included;
     * otherwise a definition with exactly that name must exist, e.g. "stop" passes only if a
     * "stop" definition is present.
     */
    fun canApplyCommand(commandName: String?): Boolean {
        return if (LocalGatewayManager.getInstance().isInLocalMode && !EPOSAgent.checkCommandDefinitionOnLocalMode()) true
        else commandDefinitions.any { it.commandName == commandName }
    }

    fun clearAttributes() {
        deviceAttributes.clear()
    }

    fun addDeviceAssociate(device: Device) {
        if (associatedDevices.contains(device)) {
            associatedDevices.remove(device)
        }
        associatedDevices.add(device)
    }

    fun removeDeviceAssociate(device: Device): Boolean {
        return associatedDevices.remove(device)
    }

    /**
     * Checks the URL-fragment lookup of associatedDevice, not the associatedDevices list filled by
     * addDeviceAssociate.
     */
    fun isAssociatedDevice(deviceURL: String?): Boolean {
        deviceURL ?: return false
        return associatedDevice.any { it.deviceUrl == deviceURL }
    }

    private fun addCurrentExecutedAction(value: Action?) {
        if (value != null) {
            currentExecutedActions.add(value)
        }
    }

    fun clearCurrentExecutedActions() {
        currentExecutedActions.clear()
    }

    /**
     * The delay is in seconds and runs on one scheduler thread shared by all devices, so tasks run
     * one at a time away from the caller's thread.
     */
    fun scheduleTask(task: Runnable, delay: Int) {
        worker.schedule(task, delay.toLong(), TimeUnit.SECONDS)
    }

    private fun startDelayCommand(command: DelayCommand) {
        // Runs later through applyWithCommand, so the delayed commands are filtered by
        // canApplyCommand at run time.
        scheduleTask({ applyWithCommand(command.commands, command.actionName) }, command.delayInSeconds)
    }

    fun applyDelayCommand(delayCommand: List<DelayCommand>?) {
        delayCommand?.let { commands ->
            for (delayCommand in commands) {
                // Skips entries whose protocol does not match this URL or that
                // canRefreshDeviceForDelayCommand rejects; the rest are each scheduled
                // independently.
                if (!Protocol.isProtocol(deviceUrl, delayCommand.deviceProtocol) || !canRefreshDeviceForDelayCommand(delayCommand.deviceProtocol))
                    continue
                startDelayCommand(delayCommand)
            }
        }
    }

    protected fun canRefreshDeviceForDelayCommand(deviceProtocol: String): Boolean {
        // An empty protocol never refreshes.
        if (TextUtils.isEmpty(deviceProtocol)) return false
        if (deviceProtocol == Protocol.YOKIS.toString()) {
            val device: YokisTransceiver? =
                DeviceManager.getInstance().getFirstUnknownDeviceWithWidgetName("YokisTransceiver") as YokisTransceiver?
            if (device === null) return false
            // A registered YokisTransceiver is required, this device must be Yokis and define
            // refreshState, and the transceiver version must be 4 or lower; other protocols always
            // pass.
            return this.isProtocol(Protocol.YOKIS) && canApplyCommand("refreshState") && device.currentOperatingVersion <= 4
        }
        return true
    }

    // **************************** Apply ***********************************/
    @JvmOverloads
    fun apply(
        actionsList: List<Action>?,
        actionName: String?,
        force: Boolean = false,
        free: Boolean = false
    ): String? {
        // Either the argument or the one-shot flag forces the command; the flag is reset even if
        // the manager returns null.
        val isForce = force || this.shouldForceCommand
        this.shouldForceCommand = false
        // Expected states are recorded only when an execution id comes back, and only for actions
        // whose URL equals this device's.
        return ExecutionManager.getInstance().apply(actionsList, actionName, isForce, free)
            // The states this device's actions set become current when the execution ends well.
            ?.also { actionsList?.filter { it.deviceUrl == deviceUrl }?.forEach { addExpectedState(getStateFromAction(it)) } }
    }

    @JvmOverloads
    fun apply(
        action: Action?,
        actionName: String?,
        isForce: Boolean = false,
        free: Boolean = false
    ): String? {
        // A null action returns null without touching the force flag.
        return if (action == null) null else apply(listOf(action), actionName, isForce, free)
    }

    @JvmOverloads
    fun applyWithCommand(
        command: Command?,
        label: String?,
        isForce: Boolean = false,
        free: Boolean = false
    ): String? {
        // getAction drops commands this device cannot apply; if none remain the action is null.
        return apply(this.getAction(command), label, isForce, free)
    }

    @JvmOverloads
    fun applyWithCommand(
        command: List<Command>?,
        label: String?,
        isForce: Boolean = false,
        free: Boolean = false
    ): String? {
        // Same path as the single-command overload, with all commands merged into one action.
        return apply(this.getAction(command), label, isForce, free)
    }

    fun applyWithCommand(
        uiCommand: Command?,
        actionName: String?,
        isForce: Boolean,
        delayCommand: List<DelayCommand>?
    ): String? {
        // A null command returns null and schedules no delayed commands.
        uiCommand ?: return null
        val executionId: String? = apply(this.getAction(uiCommand), actionName, isForce)
        // Delayed commands are scheduled even when apply returned no execution id; free is not
        // passed, so the default is used.
        applyDelayCommand(delayCommand)
        return executionId
    }

    /**
     * Affects only the next apply call; cancelNextForcedCommand undoes it before that call.
     */
    fun setNextCommandIsForced() {
        shouldForceCommand = true
    }

    fun cancelNextForcedCommand() {
        shouldForceCommand = false
    }

    /**
     * These properties call the device extension functions on every access, so they reflect
     * current states and attributes.
     */
    val deviceGateway: String?
        get() = getDeviceGateway()
    val deviceNode: String
        get() = getDeviceNode()
    val deviceSubSystem: String
        get() = getDeviceSubSystem()
    val deviceAddress: String
        get() = getDeviceAddress()
    val isLockedByTimer: Boolean
        get() = isLockedByTimer()
    val lockTimer: Int
        get() = getLockTimer()
    val currentDeviceStatusColor: DeviceStatusColor?
        get() = getCurrentDeviceStatusColor()
    val allAreaOIDS: List<String?>
        get() = getAllAreaOIDS()
    val lockOrigin: EPOSDevicesStates.LockOrigin
        get() = getLockOrigin()
    val isStatusStateUnAvailable: Boolean
        get() = isStatusStateUnAvailable()
    val priorityLockLevel: EPOSDevicesStates.PriorityLockLevelState
        get() = getPriorityLockLevel()
    val temperatureMeasuredType: EPOSDevicesStates.TemperatureMeasuredType
        get() = getTemperatureMeasuredType()
    val is4TDevice: Boolean
        get() = is4TDevice()
    val isDIY: Boolean
        get() = isDIY()
    val isIdentificationAvailable: Boolean
        get() = isIdentificationAvailable()

    companion object {
        const val TAG = "Device"
        const val TEMPERATURE_CELSIUS = "°C"
        const val TEMPERATURE_FAHRENHEIT = "°F"
        // Celsius equals Kelvin minus this offset, e.g. 293.15 K gives 20 °C.
        const val KELVIN_OFFSET_TO_CELSIUS = 273.15f
        // One thread for all devices, created once with the class and used by scheduleTask.
        private val worker: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()

        @JvmStatic
        fun getDeviceIdFromUrl(deviceUrl: String?): String {
            deviceUrl ?: return ""
            // Empty segments are dropped, so a trailing slash still yields the last name: a/b/
            // gives b, and a URL without any segment gives "".
            return deviceUrl.split("/").filter { it.isNotEmpty() }.lastOrNull() ?: ""
        }

        @JvmStatic
        fun getAction(device: Device?, command: Command?): Action? {
            // A null command gives null rather than an action with no commands.
            return if (command != null) getAction(device, listOf(command)) else null
        }

        @JvmName("getAction")
        @JvmStatic
        fun getAction(device: Device?, uiCommands: List<Command>?): Action? {
            // A null device yields no action.
            device ?: return null
            var action: Action? = null
            val applicableCommands: List<Command>?
            val displayAction = Action(device.deviceUrl)
            if (uiCommands != null) {

                // Each command is checked against the device's own definitions, e.g. open and foo
                // with only open defined keeps open.
                applicableCommands =
                    uiCommands.filter { command -> device.canApplyCommand(command.commandName) }
                displayAction.commands = applicableCommands.toMutableList()
                // When no command survives the filter the result is null, not an empty action.
                if (!applicableCommands.isEmpty()) {
                    action = displayAction
                }
            }
            return action
        }
    }
}
