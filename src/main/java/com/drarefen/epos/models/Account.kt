package com.drarefen.epos.models

import org.json.JSONObject

/**
 * An account to create: the main account (with its box, location and application) or a secondary
 * account of the setup (permanent, or temporary until [expiration]).
 */
class Account(
    val endUser: EndUser,
    val password: String,
    val gatewayId: String?,
    val userLocation: UserLocation?,
    val applicationId: String?,
    val label: String,
    val template: String,
    val expiration: Long? = null
) {

    /**
     * Role of an account; the server names it by the constant's name.
     */
    enum class AccountTemplate {
        FullAccess,
        LimitedAccess,
        Guest,
        Unknown;

        companion object {
            @JvmStatic
            fun fromString(value: String?): AccountTemplate =
                values().firstOrNull { it.name.equals(value, ignoreCase = true) } ?: Unknown
        }
    }

    fun toJSON(): String = JSONObject().apply {
        put("endUser", JSONObject(endUser.toJSON()))
        put("password", password)
        gatewayId?.let { put("gatewayId", it) }
        userLocation?.let { put("location", JSONObject(it.toJSON())) }
        applicationId?.let { put("applicationId", it) }
        put("label", label)
        put("template", template)
        expiration?.let { put("expiration", it) }
    }.toString()

    companion object {
        @JvmStatic
        fun createTempSecondaryAccount(endUser: EndUser, password: String, label: String, template: AccountTemplate, expiration: Long) =
            Account(endUser, password, null, null, null, label, template.toString(), expiration)

        @JvmStatic
        fun createPermanentSecondaryAccount(endUser: EndUser, password: String, label: String, template: AccountTemplate) =
            Account(endUser, password, null, null, null, label, template.toString())
    }
}
