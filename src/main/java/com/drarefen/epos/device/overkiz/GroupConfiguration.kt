/*
 * Sends configuration commands that add node entries, remove them, or clear them all, and derives
 * no states from commands.
 */
package com.drarefen.epos.device.overkiz

import com.drarefen.epos.device.Device
import com.drarefen.epos.models.Command
import com.drarefen.epos.models.CommandParameter
import com.drarefen.epos.models.DeviceState
import org.json.JSONObject

/**
 *
 * Device used to request Overkiz to change configuration
 *
 */
open class GroupConfiguration(json: JSONObject) : Device(json) {

    override fun getStateFromCommandList(commandList: List<Command>?): List<DeviceState> {
        return java.util.Collections.emptyList()
    }

    fun applyAddNodeEntry(entries: List<String>, label: String?): String? {
        val commands = ArrayList<Command>()
        // Builds one addNodeEntry command per entry with that entry as its only string parameter,
        // e.g. two entries make two commands sent in one applyWithCommand call; an empty list
        // still makes the call.
        entries.forEach { data ->
            val command = Command("addNodeEntry")
            val parameter = CommandParameter(data, CommandParameter.Type.STRING)
            command.addParameter(parameter)
            commands.add(command)
        }
        return applyWithCommand(commands, label, false)
    }

    fun applyDeleteNodeEntry(entries: List<String>, label: String?): String? {
        val commands = ArrayList<Command>()
        entries.forEach { data ->
            val command = Command("deleteNodeEntry")
            val parameter = CommandParameter(data, CommandParameter.Type.STRING)
            command.addParameter(parameter)
            commands.add(command)
        }
        return applyWithCommand(commands, label, false)
    }

    fun applyDeleteAllEntries(label: String?): String? {
        // Takes no parameters and goes through the single-command applyWithCommand.
        val command = Command("deleteAllEntries")
        return applyWithCommand(command, label)
    }
}
