package com.drarefen.epos.models

import android.os.Parcel
import android.os.Parcelable
import com.drarefen.epos.sendable.Sendable
import com.drarefen.epos.sendable.SendableHelper
import org.json.JSONObject

class Action : Parcelable, Sendable, Cloneable {

    /**
     * The device's URL
     */
    var deviceUrl: String

    /**
     * The commands that we want to send to the server
     */
    var commands: MutableList<Command>? = null

    /**
     * Instantiates a new Action.
     *
     * @param destinationDeviceUrl the destination device url
     */
    constructor(destinationDeviceUrl: String) {
        deviceUrl = destinationDeviceUrl
    }

    /**
     * Converts a JSONObject to an Action
     *
     * @param jsonObject a JSONObject
     */
    constructor(jsonObject: JSONObject) {
        deviceUrl = jsonObject.optString("deviceURL")

        // The list is set before the early returns, so a missing "commands" array leaves an empty
        // list, not null.
        commands = ArrayList<Command>()
        // initiate the list
        val commandsJson  = jsonObject.optJSONArray("commands") ?: return
        val commandsCount = commandsJson?.length()                     ?: return
        val commands: List<Command> = (0..<commandsCount).mapNotNull { i ->

            // commands without a JSONObject constructor are skipped
            val currentJson = commandsJson.optJSONObject(i)

            // Commands are built by reflection. An entry whose Command has no JSONObject
            // constructor becomes null and mapNotNull drops it, while other exceptions from
            // newInstance propagate.
            try {
                Command::class.java
                    .getConstructor(JSONObject::class.java)
                    .newInstance(currentJson)
            } catch (e: NoSuchMethodException) {
                null
            }
        }
        this.commands?.addAll(commands)
    }

    /**
     * Adds the command.
     *
     * @param command the command
     */
    fun addCommand(command: Command?) {
        // The list is created even when the command is null, so toString then shows the list
        // instead of the default text.
        if (commands == null) {
            commands = mutableListOf()
        }
        command ?: return
        commands?.add(command)
    }

    /**
     * Returns a string of the action that I want to send to the server. Something like the following :
     *
     * ```
     * { "deviceURL" : "io://1234/5678",
     * "commands": [{"name":"someAction","parameters":[]},{"name":"action3","parameters":[1233]}]
     * }
     * ```
     *
     * @return a string
     */
    override fun toJSON(): String {
        val builder = StringBuffer()

        builder.append(String.format("{ \"deviceURL\" : \"%s\" ,\n", deviceUrl))

        builder.append("\"commands\" : ").append(SendableHelper.formatSendables(commands)).append("}")

        return builder.toString()
    }

    override fun toString(): String {
        return if (commands == null) {
            super.toString()
        } else "$commands@$deviceUrl"
    }

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any{
        val copy = Action(deviceUrl)
        // The copy gets its own list, filled with each Command's clone result rather than the same
        // Command objects.
        commands?.forEach { commandToClone -> copy.addCommand(commandToClone.clone() as Command) }

        return copy
    }

    /* Parcelable */

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The action travels as the JSON it is sent as, so the restored Action has its commands; a
        // null list comes back empty.
        dest.writeString(toJSON())
    }

    companion object {
        /**
         * The Constant CREATOR.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Action> = object : Parcelable.Creator<Action> {
            override fun createFromParcel(`in`: Parcel): Action {
                return Action(JSONObject(`in`.readString()!!))
            }

            override fun newArray(size: Int): Array<Action?> {
                return arrayOfNulls<Action>(size)
            }
        }
    }
}
