package com.drarefen.epos.events

import com.drarefen.epos.models.Account.AccountTemplate
import org.json.JSONObject

/**
 * EndUserEvent class that is sealed to respect the whole range of events.
 *
 * @property userId User ID.
 * @property setupOID Setup's OID.
 */
sealed class EndUserEvent private constructor(
    timestamp: Long,
    name: String,
    val userId: String,
    val setupOID: String
) : Event(timestamp, name) {

    /**
     * Positional order here is setupOID then userId, the reverse of EndUserEvent and Preference.
     * The JSON constructors use named arguments and so pass each value to the right field, but
     * positional callers must follow this order.
     */
    sealed class Account private constructor(
        timestamp: Long,
        name: String,
        setupOID: String,
        userId: String
    ) : EndUserEvent(timestamp, name, userId, setupOID) {

        /**
         * Every field is read with an opt getter, so a missing key never throws. It yields 0 for
         * the timestamp, false for locked and owner, and an empty string for text fields. The
         * template name is passed to AccountTemplate.fromString as an empty string in that case.
         * The field set and parsing match Updated, so changes to one should be mirrored in the
         * other.
         */
        class Associated constructor(
            timestamp: Long,
            name: String,
            setupOID: String,
            userId: String,
            val locked: Boolean,
            val owner: Boolean,
            val templateName: AccountTemplate,
            val setupLabel: String,
            val firstName: String,
            val lastName: String,
            val email: String,
            val locale: String,
            val mobilePhone: String,
            val phoneNumber: String
        ) : Account(timestamp, name, setupOID, userId) {
            /**
             * Secondary constructor of the associated account class that takes JSON instance.
             * @param json JSON instance containing information to parse.
             */
            constructor(json: JSONObject) : this(
                timestamp = json.optLong("timestamp"),
                name = json.optString("name"),
                userId = json.optString("userId"),
                setupOID = json.optString("setupOID"),
                locked = json.optBoolean("locked"),
                owner = json.optBoolean("owner"),
                templateName = AccountTemplate.fromString(json.optString("templateName")),
                setupLabel = json.optString("setupLabel"),
                firstName = json.optString("firstName"),
                lastName = json.optString("lastName"),
                email = json.optString("email"),
                locale = json.optString("locale"),
                mobilePhone = json.optString("mobilePhone"),
                phoneNumber = json.optString("phoneNumber")
            )
        }

        /**
         * Only the base fields are read from the JSON. Any other keys in the payload are ignored.
         * An absent key gives 0 for the timestamp and an empty string for the text fields, never
         * an exception.
         */
        class Created constructor(
            timestamp: Long,
            name: String,
            setupOID: String,
            userId: String
        ) : Account(timestamp, name, setupOID, userId) {

            /**
             * Secondary constructor of the created account class that takes JSONObject instance.
             * @param json JSON instance containing information to parse.
             */
            constructor(json: JSONObject) : this(
                timestamp = json.optLong("timestamp"),
                name = json.optString("name"),
                userId = json.optString("userId"),
                setupOID = json.optString("setupOID"),
            )
        }

        /**
         * Reads the same four base keys as Created, with the same defaults. An empty userId or
         * setupOID in an instance can mean the key was missing from the JSON.
         */
        class Deleted constructor(
            timestamp: Long,
            name: String,
            setupOID: String,
            userId: String
        ) : Account(timestamp, name, setupOID, userId) {

            /**
             * Secondary constructor of the deleted account class that takes JSONObject instance.
             * @param json JSON instance containing information to parse.
             */
            constructor(json: JSONObject) : this(
                timestamp = json.optLong("timestamp"),
                name = json.optString("name"),
                userId = json.optString("userId"),
                setupOID = json.optString("setupOID"),
            )
        }

        /**
         * Unlike Associated, this carries no profile fields: only timestamp, name, userId and
         * setupOID are read, each defaulting to 0 or an empty string when absent.
         */
        class Dissociated constructor(
            timestamp: Long,
            name: String,
            setupOID: String,
            userId: String
        ) : Account(timestamp, name, setupOID, userId) {

            /**
             * Secondary constructor of the dissociated account class that takes JSONObject instance.
             * @param json JSON instance containing information to parse.
             */
            constructor(json: JSONObject) : this(
                timestamp = json.optLong("timestamp"),
                name = json.optString("name"),
                userId = json.optString("userId"),
                setupOID = json.optString("setupOID"),
            )
        }

        /**
         * This has the same fields and JSON keys as Associated, with the same defaults: 0, false
         * or an empty string when a key is missing. Keep both in step when adding a key.
         */
        class Updated constructor(
            timestamp: Long,
            name: String,
            setupOID: String,
            userId: String,
            val locked: Boolean,
            val owner: Boolean,
            val templateName: AccountTemplate,
            val setupLabel: String,
            val firstName: String,
            val lastName: String,
            val email: String,
            val locale: String,
            val mobilePhone: String,
            val phoneNumber: String
        ) : Account(timestamp, name, setupOID, userId) {

            /**
             * Secondary constructor of the updated class that takes JSON instance.
             * @param json JSON instance containing information to parse.
             */
            constructor(json: JSONObject) : this(
                timestamp = json.optLong("timestamp"),
                name = json.optString("name"),
                userId = json.optString("userId"),
                setupOID = json.optString("setupOID"),
                locked = json.optBoolean("locked"),
                owner = json.optBoolean("owner"),
                templateName = AccountTemplate.fromString(json.optString("templateName")),
                setupLabel = json.optString("setupLabel"),
                firstName = json.optString("firstName"),
                lastName = json.optString("lastName"),
                email = json.optString("email"),
                locale = json.optString("locale"),
                mobilePhone = json.optString("mobilePhone"),
                phoneNumber = json.optString("phoneNumber")
            )
        }
    }

    /**
     * Class to observe user's login to setup.
     * @property userAgentType Type of the device that the user logged in.
     */
    class Login constructor(
        timestamp: Long,
        name: String,
        setupOID: String,
        userId: String,
        val userAgentType: String
    ) : EndUserEvent(timestamp, name, userId, setupOID) {

        /**
         * Secondary constructor of login class that takes JSON instance.
         * @param json JSON instance containing information to parse.
         */
        constructor(json: JSONObject) : this(
            timestamp = json.optLong("timestamp"),
            name = json.optString("name"),
            userId = json.optString("userId"),
            setupOID = json.optString("setupOID"),
            userAgentType = json.optString("userAgentType")
        )
    }

    /**
     * Sealed class that represents user preference events.
     * @property preferenceOID User's preference OID.
     * @property preferenceName Preference's name.
     */
    sealed class Preference private constructor(
        timestamp: Long,
        name: String,
        userId: String,
        setupOID: String,
        val preferenceOID: String,
        val preferenceName: String
    ) : EndUserEvent(timestamp, name, userId, setupOID) {

        /**
         * The argument order puts userId before setupOID, as in Preference and EndUserEvent. A
         * missing preferenceValue becomes an empty string, so an empty value and an absent value
         * cannot be told apart.
         */
        class Created constructor(
            timestamp: Long,
            name: String,
            userId: String,
            setupOID: String,
            preferenceOID: String,
            preferenceName: String,
            val preferenceValue: String
        ) : Preference(timestamp, name, userId, setupOID, preferenceOID, preferenceName) {

            /**
             * Secondary constructor of created class that takes JSON instance.
             * @param json JSON instance containing information to parse.
             */
            constructor(json: JSONObject) : this(
                timestamp = json.optLong("timestamp"),
                name = json.optString("name"),
                userId = json.optString("userId"),
                setupOID = json.optString("setupOID"),
                preferenceOID = json.optString("preferenceOID"),
                preferenceName = json.optString("preferenceName"),
                preferenceValue = json.optString("preferenceValue")
            )
        }

        /**
         * This has no preferenceValue; only the identifying OID and name are kept. Missing keys
         * default to 0 or an empty string.
         */
        class Deleted constructor(
            timestamp: Long,
            name: String,
            userId: String,
            setupOID: String,
            preferenceOID: String,
            preferenceName: String
        ) : Preference(timestamp, name, userId, setupOID, preferenceOID, preferenceName) {

            /**
             * Secondary constructor of deleted class that takes JSON instance.
             * @param json JSON instance containing information to parse.
             */
            constructor(json: JSONObject) : this(
                timestamp = json.optLong("timestamp"),
                name = json.optString("name"),
                userId = json.optString("userId"),
                setupOID = json.optString("setupOID"),
                preferenceOID = json.optString("preferenceOID"),
                preferenceName = json.optString("preferenceName")
            )
        }

        /**
         * Parsing is identical to Preference.Created, so the two differ only by type. Callers must
         * branch on the class, not on the fields.
         */
        class Updated constructor(
            timestamp: Long,
            name: String,
            userId: String,
            setupOID: String,
            preferenceOID: String,
            preferenceName: String,
            val preferenceValue: String
        ) : Preference(timestamp, name, userId, setupOID, preferenceOID, preferenceName) {

            /**
             * Secondary constructor of updated class that takes JSON instance.
             * @param json JSON instance containing information to parse.
             */
            constructor(json: JSONObject) : this(
                timestamp = json.optLong("timestamp"),
                name = json.optString("name"),
                userId = json.optString("userId"),
                setupOID = json.optString("setupOID"),
                preferenceOID = json.optString("preferenceOID"),
                preferenceName = json.optString("preferenceName"),
                preferenceValue = json.optString("preferenceValue")
            )
        }
    }
}
