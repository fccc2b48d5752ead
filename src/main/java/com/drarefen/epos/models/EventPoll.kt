/*
 * Holds one polled event as a flat set of mutable properties, all optional for any given event.
 * Each property starts at a placeholder: an empty string, 0, -1, false, an UNKNOWN enum value or
 * null. So an instance exists before parsing and callers fill only what applies. Nothing here
 * checks that fields agree or relate to one another. The media renderer action list is the one
 * field kept private and read through a getter that never returns null.
 */
package com.drarefen.epos.models

import com.drarefen.epos.device.EPOSDevicesStates
import com.drarefen.epos.enums.EPExecutionState

@Suppress("unused")
class EventPoll {
    var type: String = ""
    /**
     * This is a separate field from calendarRuleOid below; setting one leaves the other untouched.
     */
    var calendarRuleid: String = ""
    var protocolType: Protocol = Protocol.UNKNOWN
    var enabled: String = ""
    var deviceUrl: String = ""
    var failureType: String = ""
    var functionType: String = ""
    var mode: String = ""
    var siteId: String = ""
    var siteLabel: String = ""
    var numberOfTracks: Int = 0
    var trackNumber: Int = 0
    var controllableName: String = ""
    var creator: String = ""
    var serviceId: String = ""
    var streamContent: String = ""
    var currentURI: String = ""
    var playMedium: String = ""
    var album: String = ""
    var title: String = ""
    var eventName: String = ""
    /**
     * Starts at -1 rather than 0, so -1 marks a time that was never set.
     */
    var eventTime: Long = -1
    var triggerID: String = ""
    var subType: String = ""
    var userId: String = ""
    var isGatewayEnabled: Boolean = false
    var isMute: Boolean = false
    var setupTriggerOID: String = ""
    var actionGroupOID: String = ""
    var calendarRuleOid: String = ""
    var calendarDayOid: String = ""
    var conditionGroupOID: String = ""
    var theNewEnabledState: String = ""
    var refreshToken: String = ""
    var accessToken: String = ""
    var sensorTriggerOID: String = ""
    var execId: String = ""
    var sensorTriggerType: String = ""
    var gatewayId: String = ""
    /**
     * The old and new states both start at UNKNOWN, so an unset pair reads as UNKNOWN to UNKNOWN.
     */
    var eventOldState: EPExecutionState = EPExecutionState.UNKNOWN
    var eventNewState: EPExecutionState = EPExecutionState.UNKNOWN
    var timeout: Int = 0
    var url: String = ""
    var tokenUUID: String = ""
    var preferenceOID: String = ""
    var preferenceName: String = ""
    var preferenceValue: String = ""
    var timeToNextState: String = ""
    var zoneOID: String = ""
    var currentTransportState: EPOSDevicesStates.MediaRendererTransportState =
        EPOSDevicesStates.MediaRendererTransportState.UNKNOWN
    var albumArtURI: String = ""
    /**
     * Unlike the string fields, list fields default to null, not empty, so readers must handle
     * null.
     */
    var sites: List<EPSomfyProtectSite>? = null
    var setupOID: String = ""
    var failureName: String = ""
    var trackURI: String = ""
    var trackDuration: String = ""
    var mediaDuration: String = ""
    var trackRealTime: String = ""
    var volume: String = ""
    var pushSubscriptionOID: String = ""

    var requestId = ""

    /**
     * Turns an unset backing list into a new empty list, so callers can iterate without null
     * checks.
     */
    val currentActions: List<EPOSDevicesStates.MediaRendererCurrentAction>
        get() = mediaRendererCurrentAction ?: listOf()

    /**
     * This is the only writer of the private list; passing an empty list is kept as empty, not
     * reset to null.
     */
    fun setCurrentAction(currentActions: List<EPOSDevicesStates.MediaRendererCurrentAction>) {
        mediaRendererCurrentAction = currentActions
    }

    private var mediaRendererCurrentAction: List<EPOSDevicesStates.MediaRendererCurrentAction>? = null
    /**
     * These lists stay null until assigned and have no empty-list fallback like currentActions.
     */
    var actions: List<Action>? = null
    var bftGateways: List<EPBFTGateway>? = null
    var failedCommands: List<FailedCommand>? = null
    var mediaRendererFavourites: List<MediaRendererFavourite>? = null
    var mediaRendererPlaylist: List<MediaRendererPlaylist>? = null
    var openDoorsDeviceCandidates: List<OpenDoorsDeviceCandidate>? = null
    var plants: List<Plant>? = null
    var states: List<DeviceState>? = null
    var authorizedGateways: List<AuthorizedGateway>? = null
    var deviceStateHistoryValues: List<DeviceStateHistoryValue>? = null
    var placeOID: String = ""
}
