/*
 * Builds, merges and serializes the remote-commissioning setup of one EnOcean target device, as a
 * list of triggers that each map a set of source device states to a command on one sub-system of
 * the target. Builder collects triggers from device pairs. When a trigger for the same target
 * already exists, its sources are merged into that trigger. A failed check is recorded as an Error
 * instead of thrown, and build carries that error into the setup. Only the trigger list goes to
 * JSON, so fromJson must be given the target URL again to rebuild a setup.
 */
package com.drarefen.epos.models

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.drarefen.epos.device.Device
import com.drarefen.epos.extension.device.attributeValue
import com.drarefen.epos.extension.device.stateValue

/**
 * class representing the remote commissioning setup of a target device.
 */
data class EnoceanRecomSetup(
    val targetDeviceUrl: String,
    val triggers: List<Trigger>,
    val error: Error? = null
) {

    /**
     * Pairs with the companion fromJson, which takes the target URL as a separate argument because
     * it is absent from this output.
     */
    fun toJson(): String {
        val gson = Gson()
        // only triggers are serialized
        return gson.toJson(this.triggers)
    }

    /**
     * The trigger list is copied, so edits through the builder leave this setup's list alone. The
     * error is not carried over, so the builder starts without one.
     */
    fun newBuilder(newTargetDeviceUrl: String? = null): Builder {
        return Builder(newTargetDeviceUrl ?: targetDeviceUrl, this.triggers.toMutableList())
    }

    /**
     * If the two target URLs differ, the result keeps only this setup's triggers and carries
     * SetupOnDifferentTarget.
     */
    fun combine(setup: EnoceanRecomSetup): EnoceanRecomSetup {
        val newBuilder = this.newBuilder()
        return newBuilder.combine(setup.newBuilder()).build()
    }

    class Builder(
        private val targetDeviceUrl: String,
        private val triggers: MutableList<Trigger> = mutableListOf()
    ) {

        /**
         * Once set, the first addAction overload ignores further calls. The other methods keep
         * running, and build passes the error on to the setup.
         */
        private var error: Error? = null

        /**
         * Create an action between sourceDevice and targetDevice. If an action already exists for the same target,
         * all sources will be combined into one.
         */
        fun addAction(
            targetDevice: Device,
            sourceDevice: Device,
            state: String,
            stateValue: String,
            commandTriggered: Command
        ): Builder {
            if (error != null) {
                // if in error state, do not add more actions
                return this
            }
            // Both devices must report the EnOcean protocol; otherwise the call records
            // NotEnoceanDeviceError and adds nothing.
            if (targetDevice.isProtocol(Protocol.EN_OCEAN) && sourceDevice.isProtocol(Protocol.EN_OCEAN)) {
                // the target needs a remote commissioning key
                val rtc = "enocean:RemoteCommissioningDeviceKeyState".stateValue(targetDevice)
                // Returns before any trigger is changed, so a call that fails here leaves the list
                // as it was.
                if (rtc.isEmpty()) {
                    error = Error.KeyNotSetError
                    return this
                }
                val sourceProfile = "enocean:Profile".attributeValue(sourceDevice)
                // A missing or non-numeric profile becomes 1.
                val sourceProfileLong = sourceProfile.toLongOrNull() ?: 1L
                // The state must contain a colon. Only the text after the first colon is kept, for
                // example "core:OnOffState" gives "OnOffState" and "a:b:c" gives "b".
                val source = Trigger.Source(
                    sourceProfileLong,
                    sourceDevice.deviceUrl,
                    state.split(":")[1],
                    stateValue
                )
                // The sub-system is the integer after the first '#' minus one. For example, "x#3"
                // gives 2, while "x" or "x#0" gives 0. The text after '#' must parse as an
                // integer.
                val subSystemId =
                    targetDevice.deviceUrl.split("#").takeIf { it.size >= 2 }?.get(1)?.toInt()
                        ?.minus(1)?.takeIf { it >= 0 } ?: 0
                val targetActionCommand = Trigger.Target.ActionCommand(commandTriggered.commandName)
                val target = Trigger.Target(
                    subSystemId,
                    targetActionCommand
                )
                // Target and ActionCommand are data classes, so two actions with the same
                // sub-system and command name end up in one trigger.
                val index = triggers.indexOfFirst { it.targets.contains(target) }
                if (index != -1) { // trigger already exists
                    val oldTrig = triggers[index]
                    // source collection is a set, so it will contain only one instance of a source
                    triggers[index] =
                        oldTrig.copy(sources = oldTrig.sources.toMutableSet().also { it.add(source) })
                } else {
                    triggers.add(
                        Trigger(
                            mutableSetOf(source),
                            listOf(target)
                        )
                    )
                }
            } else {
                error = Error.NotEnoceanDeviceError
                return this
            }
            return this
        }

        /**
         * Unlike the other overload, this one does no protocol, key or error check and never
         * merges. It always appends one new trigger holding every source from the (device, state,
         * value) triples.
         */
        fun addAction(
            targetDevice: Device,
            sourceDevices: List<Triple<Device, String, String>>,
            commandTriggered: Command
        ): Builder {
            val sources = sourceDevices.map {
                // Falls back to 1 only when parsing fails. A state without a colon still fails in
                // the split below.
                val profile = try {
                    "enocean:Profile".attributeValue(it.first).toLong()
                } catch (e: NumberFormatException) {
                    1L
                }
                Trigger.Source(
                    profile,
                    it.first.deviceUrl,
                    it.second.split(":")[1],
                    it.third
                )
            }.toMutableSet()
            val subSystemId =
                targetDevice.deviceUrl.split("#").takeIf { it.size >= 2 }?.get(1)?.toInt()
                    ?.minus(1)?.takeIf { it >= 0 } ?: 0
            val targetActionCommand = Trigger.Target.ActionCommand(commandTriggered.commandName)
            val target = Trigger.Target(
                subSystemId,
                targetActionCommand
            )
            triggers.add(
                Trigger(
                    sources,
                    listOf(target)
                )
            )
            return this
        }

        /**
         * Each incoming trigger goes through addTrigger, so triggers sharing a first target
         * collapse into one. When the URLs differ, nothing is merged.
         */
        fun combine(builder: Builder): Builder {
            if (builder.targetDeviceUrl == this.targetDeviceUrl) {
                builder.triggers.forEach {
                    this.addTrigger(it)
                }
            } else {
                this.error = Error.SetupOnDifferentTarget
            }
            return this
        }

        // combine trigger, if multiple triggers have same target all sources are combined into one
        private fun addTrigger(trig: Trigger): Builder {
            // Only the first target is matched, and triggers with no targets are skipped.
            val target = trig.targets.getOrNull(0) ?: return this
            val targetIndex = this.triggers.indexOfFirst { it.targets.contains(target) }
            if (targetIndex != -1) { // trigger already exists
                val oldTrig = this.triggers[targetIndex]
                // source collection is a set, so it will contain only one instance of a source
                this.triggers[targetIndex] =
                    oldTrig.copy(sources = oldTrig.sources.toMutableSet().also {
                        it.addAll(trig.sources)
                    })
            } else {
                this.triggers.add(trig)
            }
            return this
        }

        /**
         * Removes the given source URLs from every trigger. For example, clearing [A] from sources
         * {A, B} leaves {B}, and clearing [A, B] drops the trigger entirely.
         */
        fun clearSetup(sourceDeviceUrls: Collection<String>): Builder {
            val it = triggers.iterator()
            while (it.hasNext()) {
                val trig = it.next()
                val sources = trig.sources.toMutableSet()
                if (sources.any { sourceDeviceUrls.contains(it.deviceURL) }) {
                    sources.removeAll { sourceDeviceUrls.contains(it.deviceURL) }
                    if (sources.isEmpty()) {
                        it.remove()
                    } else {
                        // indexOf finds the trigger by equality, and the in-place set swaps in the
                        // reduced copy without removing anything, so the iterator keeps its
                        // position.
                        triggers[triggers.indexOf(trig)] = trig.copy(sources = sources)
                    }
                }
            }
            return this
        }

        fun build(): EnoceanRecomSetup {
            // The setup receives the builder's own list, not a copy, so later builder calls also
            // change this setup's triggers.
            return EnoceanRecomSetup(targetDeviceUrl, this.triggers, this.error)
        }

    }

    /**
     * sources : all sources that should trigger the target
     * targets : type of target and downlink command that should be sent to the target
     */
    data class Trigger(
        @SerializedName("sources")
        val sources: Set<Source>,
        @SerializedName("targets")
        val targets: List<Target>
    ) {

        /**
         * Writes one trigger using the field names given by SerializedName.
         */
        fun toJSON(): String {
            val gson = Gson()
            return gson.toJson(this)
        }

        companion object {
            @JvmStatic
            fun fromJson(json: String): Trigger {
                val gson = Gson()
                return gson.fromJson(json, Trigger::class.java)
            }
        }

        /**
         * Equality covers all four fields, so the sources set keeps a device only once per
         * identical state and value.
         */
        data class Source(
            @SerializedName("profile")
            val profile: Long,
            @SerializedName("deviceURL")
            val deviceURL: String,
            @SerializedName("state")
            val state: String,
            @SerializedName("stateValue")
            val stateValue: String
        )

        data class Target(
            @SerializedName("subSystem")
            val subSystem: Int,
            @SerializedName("actionCommand")
            val actionCommand: ActionCommand
        ) {

            /**
             * Without SerializedName, Gson uses the property name "name" for this field.
             */
            data class ActionCommand(
                val name: String
            )

        }

    }

    /**
     * Holds the one failure a builder records. Because each later failure overwrites error, the
     * last one wins, except that addAction stops early once any error is set.
     */
    enum class Error {
        KeyNotSetError, NotEnoceanDeviceError, SetupOnDifferentTarget
    }


    /**
     * companion of EnoceanRecomSetup containing fromJson creator taking a json file and converting it
     * into an instance exploitable in the App
     */
    companion object {
        // this map contains all version of objects that can be setup using ReCom devices.
        private val profiles = mapOf(
            "enocean:EnOceanPMDMValveWithRemoteCommissioning" to 181556874379362,
            "enocean:EnOceanMicroPeltValveWithRemoteCommissioningComponent" to 181556874379370,
            "enocean:EnOceanMicroPeltValveV2WithRemoteCommissioningComponent" to 181556874379337,
            "enocean:EnOceanOnOffHeatingSystemComponentWithReCom" to 230901753643119,
            "enocean:EnOceanSwitchOnOffType8WithReCom" to 230901871083631,
            "enocean:EnOceanSwitchOnOffTypeFWithRemoteCommissioning" to 230901988524102,
            "enocean:EnOceanSwitchOnOffTypeFWithReCom" to 230901988524143,
            "enocean:EnOceanSwitchOnOffType12WithReCom" to 230902038855791,
            "enocean:EnOceanPilotWireComponentWithReCom" to 230901938192495,
            "enocean:EnoceanRollerShutterWithRemoteCommissioning" to 230918916669510,
            "enocean:EnOceanAvidsenRollerShutterComponentWithReCom" to 230918916735087,
            "enocean:EnOceanVenetianBlindControllerWithRemoteCommissioning" to 230918950289408
        )

        /**
         * Blank input gives a setup with no triggers and no error. The replace step removes every
         * backslash, including any inside string values.
         */
        fun fromJson(json: String, targetDeviceUrl: String): EnoceanRecomSetup {
            if (json.isEmpty()) {
                return EnoceanRecomSetup(targetDeviceUrl, mutableListOf())
            }

            val listType = object : TypeToken<List<Trigger>>() {}.type
            // replace removes the escape characters before parsing
            val triggerList: List<Trigger> =
                Gson().fromJson(json.replace("\\", ""), listType)
            return EnoceanRecomSetup(targetDeviceUrl, triggerList)
        }

        /**
         * The target URL is empty, so Builder.combine only merges this setup with another whose
         * URL is also empty.
         */
        fun createEmptyInstance(): EnoceanRecomSetup {
            return EnoceanRecomSetup("", mutableListOf())
        }
    }

}
