/*
 * Models a finished execution record on top of EPHistory's event time, id and type, usually filled
 * from JSON through the secondary constructor. That constructor passes the raw metaData string to
 * Metadata.fromValue, which sorts it into trigger, calendar or unknown metadata. It also builds
 * the failed commands by reflection. The nested types only parse input and hold no shared state.
 */
package com.drarefen.epos.models

import com.drarefen.epos.EPOS
import com.drarefen.epos.enums.EPExecutionState
import org.json.JSONException
import org.json.JSONObject
import java.lang.reflect.InvocationTargetException

/**
 * Stores information about a past execution of an action group
 */
class EPExecutionHistory(
    eventTime: Long,
    id: String,
    type: String,
    val actionGroupOID: String,
    val owner: String,
    val source: String,
    val endTime: Long,
    val effectiveStartTime: Long,
    val duration: Long,
    val label: String,
    val metadata: Metadata,
    val state: EPExecutionState,
    val failureType: String,
    val commands: List<EPFailedCommand>,
    val executionType: String,
    val executionSubType: EPExecutionSubType
) : EPHistory(eventTime, id, type) {

    /**
     * A closed set of metadata shapes, so a when over Metadata needs no else branch. Unknown keeps
     * the original string when no known shape is found.
     */
    sealed class Metadata {

        /**
         * Stores metadata for a trigger
         */
        data class Trigger(
            val blockId: String,
            val blockType: BlockType,
            val setupTriggerId: String
        ) : Metadata() {

            /**
             * Describes the different types of trigger block
             */
            enum class BlockType(val value: String) {
                UNKNOWN(""),
                /**
                 * For example, "andconditionblock" matches this constant because fromValue ignores
                 * case.
                 */
                AND_CONDITION_BLOCK("AndConditionBlock");

                companion object {

                    /**
                     * Case-insensitive match on each constant's value. No match, including an
                     * empty string, gives UNKNOWN rather than throwing.
                     */
                    fun fromValue(value: String): BlockType = values().find {
                        value.equals(it.value, true)
                    } ?: UNKNOWN
                }
            }

            /**
             * Secondary constructor that uses a [JSONObject]
             */
            constructor(json: JSONObject) : this(
                json.optString("blockId"),
                BlockType.fromValue(json.optString("blockType")),
                json.optString("setupTriggerId")
            )
        }

        /**
         * Stores metadata for a calendar
         */
        data class Calendar(
            val calendarDayOID: String,
            val triggerId: String
        ) : Metadata() {

            /**
             * Secondary constructor that uses a [JSONObject]
             */
            constructor(json: JSONObject) : this(
                json.optString("calendarDayOID"),
                json.optString("triggerId")
            )
        }

        /**
         * Stores raw metadata that couldn't be recognized
         */
        data class Unknown(val metadata: String) : Metadata()

        companion object {

            /**
             * Creates a metadata object using a raw metadata string
             */
            fun fromValue(value: String): Metadata {
                // A parse failure returns from the whole function, so text that is not a JSON
                // object yields Unknown with the input unchanged.
                val metadata = try {
                    JSONObject(value)
                } catch (e: JSONException) {
                    // The failure is only logged as a warning, and the caller still gets a result.
                    EPOS.log.w("Exception", e.localizedMessage.orEmpty())
                    return Unknown(value)
                }

                // Key presence decides the type, and Trigger is tested first. So
                // {"setupTriggerId":"t1","calendarDayOID":"c1"} becomes Trigger, and valid JSON
                // with neither key falls through to Unknown holding the raw text.
                return if (metadata.has("setupTriggerId")) {
                    Trigger(metadata)
                } else if (metadata.has("calendarDayOID")) {
                    Calendar(metadata)
                } else {
                    Unknown(value)
                }
            }
        }
    }

    /**
     * Secondary constructor that uses a [JSONObject]
     */
    @Throws(
        IllegalAccessException::class,
        InstantiationException::class,
        InvocationTargetException::class,
        NoSuchMethodException::class
    )
    constructor(json: JSONObject) : this(
        json.optLong("eventTime"),
        json.optString("id"),
        json.optString("type"),
        json.optString("actionGroupOID"),
        json.optString("owner"),
        json.optString("source"),
        json.optLong("endTime"),
        json.optLong("effectiveStartTime"),
        json.optLong("duration"),
        json.optString("label"),
        Metadata.fromValue(json.optString("metaData")),
        EPExecutionState.fromString(json.optString("state")),
        json.optString("failureType"),
        json.optJSONArray("commands")?.let { array ->
            (0 until array.length()).mapNotNull { index ->

                return@mapNotNull try {
                    // Looks up a public constructor taking one JSONObject at runtime.
                    // optJSONObject gives null for an element that is not an object, and that null
                    // is passed to the constructor as is.
                    EPFailedCommand::class.java.getConstructor(JSONObject::class.java)
                        .newInstance(array.optJSONObject(index))
                } catch (e: NoSuchMethodException) {
                    // mapNotNull drops this element. The lookup fails the same way for every
                    // index, so the list ends up empty, just as it does when commands is absent.
                    null
                }
            }
        } ?: emptyList(),
        json.optString("executionType"),
        EPExecutionSubType.fromValue(json.optString("executionSubType"))
    )
}
