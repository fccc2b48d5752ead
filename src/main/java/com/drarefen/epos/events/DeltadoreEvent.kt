package com.drarefen.epos.events

import com.drarefen.epos.models.AuthorizedGateway
import org.json.JSONObject
import java.lang.reflect.InvocationTargetException

/**
 * Class that represents a Deltadore event.
 * Its subclasses are grouped under [DeltadoreEvent.Get].
 * @property setupOID: The OID of the setup that the Deltadore event belongs to.
 */
sealed class DeltadoreEvent(
    timestamp: Long,
    name: String,
    val setupOID: String,
) : Event(
    timestamp = timestamp,
    name = name
){
    /**
     * Class that represents a Deltadore get event.
     * It can be one of two subclasses [Get.AuthorizedGatewayCompleted] or [Get.AuthorizedGatewayFailed].
     * @property setupOID: The OID of the setup that the Deltadore event belongs to.
     */
    sealed class Get(
        timestamp: Long,
        name: String,
        setupOID: String
    ) : DeltadoreEvent(
        timestamp = timestamp,
        name = name,
        setupOID = setupOID
    ) {
        /**
         * Class that represents an event where the [Get] was completed successfully.
         * @property gateways: The list of [AuthorizedGateway] of the event.
         */
        class AuthorizedGatewayCompleted(
            timestamp: Long,
            name: String,
            setupOID: String,
            val gateways: List<AuthorizedGateway>
        ) : Get(
            timestamp = timestamp,
            name = name,
            setupOID = setupOID
        ) {
            /**
             * Constructor that takes a [JSONObject]
             * @param json The data from Deltadore [Get].
             * @property timestamp: The [JSONObject.optLong] of the [Event.getTimestamp] class.
             * @property name: The [JSONObject.optString] of the [Event.getName] class.
             * @property setupOID: The [JSONObject.optString] of the [DeltadoreEvent.setupOID] class.
             * @property gateways: The list of [AuthorizedGateway] built from the "gateways" array; entries that cannot be built are skipped.
             */
            @Throws(
                IllegalAccessException::class,
                InstantiationException::class,
                InvocationTargetException::class,
                NoSuchMethodException::class
            )
            /**
             * Missing keys fall back to the org.json defaults: 0 for timestamp and an empty string
             * for name and setupOID. A missing or non-array "gateways" gives an empty list.
             */
            constructor(json: JSONObject) : this(
                json.optLong("timestamp"),
                json.optString("name"),
                json.optString("setupOID"),
                json.optJSONArray("gateways")?.let {
                    // One slot is made per array entry and null slots are dropped afterwards, so
                    // gateways can be shorter than the array. For example, 3 entries with 1
                    // failure give 2 gateways.
                    List(it.length()) { i ->
                        try {
                            // The constructor taking a JSONObject is looked up again for every
                            // entry. optJSONObject returns null for an entry that is not an
                            // object, and that null is passed to the constructor as it is.
                            AuthorizedGateway::class.java.getConstructor(JSONObject::class.java)
                                .newInstance(it.optJSONObject(i))
                        } catch (e: NoSuchMethodException) {
                            // Only a missing constructor is swallowed, and then every entry yields
                            // null and the list is empty. Exceptions thrown inside the constructor
                            // come out wrapped in InvocationTargetException and propagate.
                            null
                        }
                    }.filterNotNull()
                } ?: listOf()
            )
        }

        /**
         * Class that represents an event where the [Get] failed.
         * @property failureType: The type of failure that occurred.
         */
        class AuthorizedGatewayFailed(
            timestamp: Long,
            name: String,
            setupOID: String,
            val failureType: String
        ) : Get(
            timestamp = timestamp,
            name = name,
            setupOID = setupOID
        ) {
            /**
             * Constructor that takes a [JSONObject]
             * @param json The data from the failed Deltadore [Get].
             * @property timestamp: The [JSONObject.optLong] of the [Event.getTimestamp] class.
             * @property name: The [JSONObject.optString] of the [Event.getName] class.
             * @property setupOID: The [JSONObject.optString] of the [DeltadoreEvent.setupOID] class.
             * @property failureType: The type of failure that occurred.
             */
            constructor(json: JSONObject) : this(
                json.optLong("timestamp"),
                json.optString("name"),
                json.optString("setupOID"),
                json.optString("failureType")
            )
        }
    }
}
