/*
 * Models a named group of actions plus notification settings and targets, which can be read from a
 * JSONObject, written back as hand-built JSON text, and assembled or copied through the nested
 * Builder. The JSON constructor delegates to the primary constructor, and parseActions turns the
 * "actions" array into Action instances by reflection. Equality and hashing use only the OID,
 * compared without case, while ordering uses the name, so sorting and set membership rest on
 * different fields. Runtime execution state lives in mutable body properties outside the primary
 * constructor and changes through setExecutingAtTime.
 */
package com.drarefen.epos.models

import com.drarefen.epos.extension.asStringList
import com.drarefen.epos.sendable.Sendable
import com.drarefen.epos.sendable.SendableHelper
import java.lang.reflect.InvocationTargetException
import kotlin.jvm.Throws
import org.json.JSONObject

/**
 * Primary constructor values are immutable; a notificationTypeMask of -1 means no mask and is left
 * out of toJSON output, as are empty strings and empty target lists.
 */
data class ActionGroup(
    val actionGroupOID: String? = null,
    val actionGroupName: String  = "",
    val actions: List<Action> = emptyList(),
    val isShortcut: Boolean = false,
    val metadata: String = "",
    val creationTime: Long = 0,
    val lastUpdateTime: Long = 0,
    val notificationTypeMask: Int = -1,
    val notificationCondition: String = "",
    val notificationText: String = "",
    val notificationTitle: String = "",
    val targetEmailAddresses: List<String> = emptyList(),
    val targetPhoneNumbers: List<String> = emptyList(),
    val targetPushSubscriptions: List<String> = emptyList(),
) : Comparable<ActionGroup>, Cloneable, Sendable {

    /**
     * Indicates if the action group is currently scheduled for later execution.
     */
    var isScheduled = false

    /**
     * Indicates if the action group is currently executing.
     */
    var isExecuting = false

    /**
     * Timestamp of the current execution of the action group.
     */
    var executingDate: Long = 0
        /**
         * These execution fields are declared in the body rather than the primary constructor, so
         * copy() does not carry them and a copied group starts unscheduled and not executing.
         */
        private set

    /**
     * If currently executing, this is the execution identifier.
     */
    var executionId: String? = null
        /**
         * Only setExecutingAtTime writes this, and it is non-null only while isExecuting is true
         * and a non-null id was passed in.
         */
        private set

    /**
     * Parses an action group from its JSON representation.
     * @param json the JSONObject to parse.
     */
    @Throws(
        InstantiationException::class,
        IllegalAccessException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    /**
     * Missing keys fall back through the org.json opt methods, so an absent "oid" gives an empty
     * string rather than null, and a null json gives the primary defaults except for that empty
     * OID. The declared exceptions come from parseActions, which catches only
     * NoSuchMethodException.
     */
    constructor(json: JSONObject?) : this(
        actionGroupOID = json?.optString("oid") ?: "",
        actionGroupName = json?.optString("label") ?: "",
        actions = parseActions(json),
        isShortcut = json?.optBoolean("shortcut") ?: false,
        metadata = json?.optString("metadata") ?: "",
        creationTime = json?.optLong("creationTime") ?: 0,
        lastUpdateTime = json?.optLong("lastUpdateTime") ?: 0,
        notificationTypeMask = json?.optInt("notificationTypeMask", -1) ?: -1,
        notificationCondition = json?.optString("notificationCondition") ?: "",
        notificationText = json?.optString("notificationText") ?: "",
        notificationTitle = json?.optString("notificationTitle") ?: "",
        targetEmailAddresses = json?.optJSONArray("targetEmailAddresses")?.asStringList() ?: emptyList(),
        targetPhoneNumbers = json?.optJSONArray("targetPhoneNumbers")?.asStringList() ?: emptyList(),
        targetPushSubscriptions = json?.optJSONArray("targetPushSubscriptions")?.asStringList() ?: emptyList(),
    )

    /**
     * Stopping execution also clears isScheduled and executionId but keeps executingDate, so the
     * last start time stays readable. Starting execution leaves isScheduled as it is and records
     * both the id and the date.
     */
    fun setExecutingAtTime(executionId: String?, isExecuting: Boolean, executingDate: Long) {
        this.isExecuting = isExecuting
        if (!isExecuting) {
            isScheduled = false
            this.executionId = null
        } else {
            this.executionId = executionId
            this.executingDate = executingDate
        }
    }

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        // Object.clone makes a shallow copy, so the clone shares the same action and target lists
        // and copies the current execution flags.
        return super.clone()
    }

    override fun equals(other: Any?): Boolean {
        // Action groups are identified by their oid, ignoring case
        val o = other as? ActionGroup ?: return false
        // The nullable String equals treats two null OIDs as equal, but a null OID never equals an
        // empty one.
        return actionGroupOID.equals(o.actionGroupOID, ignoreCase = true)
    }

    override fun compareTo(other: ActionGroup): Int {
        // Ordering ignores the OID, so two groups with different OIDs and the same name compare as
        // 0 while equals returns false.
        return actionGroupName.compareTo(other.actionGroupName, ignoreCase = true)
    }

    override fun toString(): String {
        return actions.toString()
    }

    override fun toJSON(): String {
        // Each present field is written with a trailing comma, and the final comma is stripped
        // before closing. For example, with only actions whose text is A, the buffer holds {
        // "actions" : A, and ends as { "actions" : A }.
        val json = StringBuilder()
        json.append("{")

        if (!actionGroupOID.isNullOrEmpty()) {
            json.append(" \"oid\" : %s ,\n".format(JSONObject.quote(actionGroupOID)))
        }
        if (actionGroupName.isNotEmpty()) {
            json.append("\"label\" : %s ,\n".format(JSONObject.quote(actionGroupName)))
        }
        if (metadata.isNotEmpty()) {
            json.append("\"metadata\" : %s ,\n".format(JSONObject.quote(metadata)))
        }
        // The actions key is always written, even for an empty list.
        json.append(" \"actions\" : ").append(SendableHelper.formatSendables(actions)).append(",")
        if (notificationTypeMask != -1) {
            // The mask is emitted inside quotes, as a JSON string rather than a number.
            json.append("\"notificationTypeMask\": \"" + notificationTypeMask + "\",")
        }
        if (notificationCondition.isNotEmpty()) {
            json.append("\"notificationCondition\": " + JSONObject.quote(notificationCondition) + ",")
        }
        if (notificationText.isNotEmpty()) {
            json.append("\"notificationText\": " + JSONObject.quote(notificationText) + ",")
        }
        if (notificationTitle.isNotEmpty()) {
            json.append("\"notificationTitle\": " + JSONObject.quote(notificationTitle) + ",")
        }
        if (targetEmailAddresses.isNotEmpty()) {
            json.append("\"targetEmailAddresses\":[")
            targetEmailAddresses.forEachIndexed { i, address ->
                json.append(JSONObject.quote(address));
                if (i != targetEmailAddresses.lastIndex) json.append(",")
            }
            json.append("],")
        }
        if (targetPhoneNumbers.isNotEmpty()) {
            json.append("\"targetPhoneNumbers\":[")
            targetPhoneNumbers.forEachIndexed { i, number ->
                json.append(JSONObject.quote(number));
                if (i != targetPhoneNumbers.lastIndex) json.append(",")
            }
            json.append("],")
        }
        if (targetPushSubscriptions.isNotEmpty()) {
            json.append("\"targetPushSubscriptions\":[")
            targetPushSubscriptions.forEachIndexed { i, subscription ->
                json.append(subscription);
                if (i != targetPushSubscriptions.lastIndex) json.append(",")
            }
            json.append("],")
        }

        if (json.endsWith(","))
            json.deleteCharAt(json.length - 1)

        json.append(" }")
        return json.toString()
    }

    override fun hashCode(): Int {
        // Mapping each char through upper case and then lower case matches how equals ignores
        // case, so equal groups hash alike; a null OID hashes to 0.
        return actionGroupOID?.map { Character.toLowerCase(Character.toUpperCase(it)) }?.hashCode() ?: 0
    }

    companion object {
        /**
         * Parses the "actions" array from the given JSONObject and returns a list of Action instances for its data.
         * @param json the JSONObject to parse.
         * @return List of Action instances.
         */
        private fun parseActions(json: JSONObject?): List<Action> {
            // A missing or non-array "actions" value yields an empty list.
            val actionArray = json?.optJSONArray("actions") ?: return emptyList()

            return (0 until actionArray.length())
                .mapNotNull {
                    try {
                        // The constructor is looked up again for each entry. If Action has no
                        // public JSONObject constructor, every entry is dropped, while exceptions
                        // thrown inside the constructor itself propagate to the caller.
                        val kConstructor = Action::class.java.getConstructor(JSONObject::class.java)
                        // optJSONObject returns null for entries that are not objects, and that
                        // null is passed to the Action constructor.
                        kConstructor.newInstance(actionArray.optJSONObject(it))
                    } catch (e: NoSuchMethodException) {
                        // Entries that cannot be built are skipped
                        null
                    }
                }
        }

    }

    /**
     * Passing an existing group seeds every field from it, including the OID and both timestamps.
     * The timestamps have no setters here, so without a source they stay 0 and the OID stays null
     * until oid is called.
     */
    class Builder @JvmOverloads constructor(from: ActionGroup? = null) {

        private var name: String = ""
        private var metadata = ""
        private var notificationTypeMask = -1
        private var notificationCondition = ""
        private var notificationText = ""
        private var notificationTitle = ""
        /**
         * Each list is created on first access, either by the copy in init or by an add method.
         */
        private val actions: MutableList<Action> by lazy { mutableListOf<Action>() }
        private val targetEmailAddresses: MutableList<String> by lazy { mutableListOf<String>() }
        private val targetPhoneNumbers: MutableList<String> by lazy { mutableListOf<String>() }
        private val targetPushSubscriptions: MutableList<String> by lazy { mutableListOf<String>() }
        private var oid: String? = null
        private var creationTime: Long = 0
        private var lastUpdateTime: Long = 0

        init {
            if(from != null) {
                oid = from.actionGroupOID
                name = from.actionGroupName
                metadata = from.metadata
                creationTime = from.creationTime
                lastUpdateTime = from.lastUpdateTime
                actions.addAll(from.actions)
                notificationTypeMask = from.notificationTypeMask
                notificationCondition = from.notificationCondition
                notificationText = from.notificationText
                notificationTitle = from.notificationTitle
                targetEmailAddresses.addAll(from.targetEmailAddresses)
                targetPhoneNumbers.addAll(from.targetPhoneNumbers)
                targetPushSubscriptions.addAll(from.targetPushSubscriptions)
            }
        }


        fun name(label: String): Builder {
            this.name = label
            return this
        }

        fun metadata(metadata: String): Builder {
            this.metadata = metadata
            return this
        }

        fun notificationTypeMask(mask: Int): Builder {
            this.notificationTypeMask = mask
            return this
        }
        fun notificationCondition(condition: String): Builder {
            this.notificationCondition = condition
            return this
        }
        fun notificationText(text: String): Builder {
            this.notificationText = text
            return this
        }
        fun notificationTitle(title: String): Builder {
            this.notificationTitle = title
            return this
        }

        /**
         * Replaces the current actions, whereas addActions appends to them.
         */
        fun setActions(list: List<Action>): Builder {
            actions.clear()
            actions.addAll(list)
            return this
        }
        fun addAction(action: Action): Builder {
            actions.add(action)
            return this
        }
        fun addActions(list: List<Action>): Builder {
            actions.addAll(list)
            return this
        }

        fun addEmail(email: String): Builder {
            targetEmailAddresses.add(email)
            return this
        }
        fun addPhone(phone: String): Builder {
            targetPhoneNumbers.add(phone)
            return this
        }
        fun addPush(push: String): Builder {
            targetPushSubscriptions.add(push)
            return this
        }

        fun oid(oid: String): Builder {
            this.oid = oid
            return this
        }

        /**
         * isShortcut is always false, even when the builder was seeded from a shortcut group, and
         * the new instance starts with default execution state.
         */
        fun build(): ActionGroup {
            return ActionGroup(
                actionGroupOID = oid,
                actionGroupName = name,
                actions = actions,
                isShortcut = false,
                metadata = metadata,
                creationTime = creationTime,
                lastUpdateTime = lastUpdateTime,
                notificationTypeMask = notificationTypeMask,
                notificationCondition = notificationCondition,
                notificationText = notificationText,
                notificationTitle = notificationTitle,
                targetEmailAddresses = targetEmailAddresses,
                targetPhoneNumbers = targetPhoneNumbers,
                targetPushSubscriptions = targetPushSubscriptions,
            )
        }

    }

}
