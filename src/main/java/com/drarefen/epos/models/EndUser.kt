/*
 * Models an end user's account and converts it to and from JSON. The JSON constructor maps keys
 * onto the primary constructor, reading "commercialMailAgreement" into
 * allowUseOfEmailForCommercialPurpose; toJSON writes the same keys back. copyFromEvent builds an
 * updated account from an account update event while keeping the identity and consent fields of
 * the existing one.
 */
package com.drarefen.epos.models

import com.drarefen.epos.events.EndUserEvent
import com.drarefen.epos.sendable.Sendable
import java.io.Serializable
import org.json.JSONException
import org.json.JSONObject

/**
 * Account information of an end user, sendable as JSON.
 */
data class EndUser(
    val userId: String = "",
    val title: Int = 1,
    val firstName: String = "",
    val lastName: String = "",
    val email: String = "",
    val phoneNumber: String = "",
    val mobilePhone: String = "",
    val locale: String = "fr",
    val templateName: String = "",
    val oid: String = "",
    val emailValidated: Boolean = false,
    val allowUseOfEmailForCommercialPurpose: Boolean = false
) : Sendable, Serializable {

    /**
     * Absent string keys become empty strings, so locale read from JSON defaults to "" rather than
     * the primary default "fr"; title must be an integer or its string form, since other text
     * makes toInt throw.
     */
    constructor(jsonObject: JSONObject) : this(
        jsonObject.optString("userId"),
        jsonObject.optString("title", "1").toInt(),
        jsonObject.optString("firstName"),
        jsonObject.optString("lastName"),
        jsonObject.optString("email"),
        jsonObject.optString("phoneNumber"),
        jsonObject.optString("mobilePhone"),
        jsonObject.optString("locale"),
        jsonObject.optString("templateName"),
        jsonObject.optString("oid"),
        jsonObject.optBoolean("emailValidated"),
        jsonObject.optBoolean("commercialMailAgreement")
    )

    /**
     * The identity, title, locale and both flags are always written; the other strings only when
     * non-empty, so a round trip still reads them back as "".
     */
    override fun toJSON(): String {
        val ob = JSONObject()
        try {
            ob.put("userId", userId)
            ob.put("title", title)
            ob.put("locale", locale)
            ob.put("commercialMailAgreement", allowUseOfEmailForCommercialPurpose)
            ob.put("emailValidated", emailValidated)
            if (phoneNumber.isNotEmpty()) ob.put("phoneNumber", phoneNumber)
            if (mobilePhone.isNotEmpty()) ob.put("mobilePhone", mobilePhone)
            if (templateName.isNotEmpty()) ob.put("templateName", templateName)
            if (oid.isNotEmpty()) ob.put("oid", oid)
            if (firstName.isNotEmpty()) ob.put("firstName", firstName)
            if (lastName.isNotEmpty()) ob.put("lastName", lastName)
            if (email.isNotEmpty()) ob.put("email", email)
        } catch (e: JSONException) {
            // On a JSONException the exception is printed and whatever keys were already put are
            // still serialized.
            e.printStackTrace()
        }
        return ob.toString()
    }

    companion object {
        /**
         * Build an [EndUser] from an existing [EndUser] and
         * an [com.drarefen.epos.events.EndUserEvent.Account.Updated] event.
         */
        fun copyFromEvent(event: EndUserEvent.Account.Updated, sourceEndUser: EndUser): EndUser {
            // userId, title, oid, emailValidated and the commercial agreement flag come from
            // sourceEndUser unchanged; only the contact and profile fields come from the event.
            return sourceEndUser.copy(
                firstName = event.firstName,
                lastName = event.lastName,
                email = event.email,
                phoneNumber = event.phoneNumber,
                mobilePhone = event.mobilePhone,
                locale = event.locale,
                templateName = event.templateName.toString()
            )
        }
    }
}
