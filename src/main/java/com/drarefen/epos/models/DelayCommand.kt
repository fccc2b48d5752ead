/*
 * Groups one or more commands with a protocol string, a delay in seconds and an optional action
 * name.
 */
package com.drarefen.epos.models

data class DelayCommand(
    val commands: List<Command>,
    val deviceProtocol: String,
    val delayInSeconds: Int = 0,
    val actionName: String?
) {
    /**
     * Stores the Protocol's protocolString and passes the delay before the action name to the
     * primary constructor.
     */
    constructor(
        commands: List<Command>,
        deviceProtocol: Protocol,
        actionName: String?,
        delayInSeconds: Int
    ) : this(commands, deviceProtocol.protocolString, delayInSeconds, actionName)

    /**
     * Wraps the single command in a one-element list.
     */
    constructor(
        command: Command,
        deviceProtocol: Protocol,
        actionName: String?,
        delayInSeconds: Int
    ) : this(listOf(command), deviceProtocol.protocolString, delayInSeconds, actionName)
}
