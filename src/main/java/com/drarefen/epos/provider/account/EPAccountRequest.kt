/*
 * Each call creates a fresh EPRequestBuilder, sets a method for writes, adds a JSON UTF-8 content
 * type and body where there is data, then sets the path segments and sends it. User ids pass
 * through encodeUtf8 before becoming path segments, while passwords, e-mail, token and label
 * travel only in JSON bodies. Calls without setMethod use the builder's default method.
 */
package com.drarefen.epos.provider.account

import com.drarefen.epos.extension.encodeUtf8
import com.drarefen.epos.models.Account
import com.drarefen.epos.models.EndUser
import com.drarefen.epos.requests.EPRequest
import com.drarefen.epos.requests.EPRequestBuilder
import org.json.JSONObject

/**
 * Requests of the end user and the accounts of the setup; each returns the request id.
 */
object EPAccountRequest {

    @JvmStatic
    fun getEndUser(): Int = EPRequestBuilder.create().setUrl("enduser").send()

    @JvmStatic
    fun getSecondaryUsers(): Int = EPRequestBuilder.create().setUrl("enduser", "secondaryAccounts").send()

    /**
     * The path is enduser/secondaryAccounts/<encoded userId>; the fixed segments are passed
     * unencoded.
     */
    @JvmStatic
    fun getSecondaryUser(userId: String): Int =
        EPRequestBuilder.create().setUrl("enduser", "secondaryAccounts", userId.encodeUtf8()).send()

    /**
     * A PUT of the whole endUser.toJSON() body to the same "enduser" path that getEndUser reads.
     */
    @JvmStatic
    fun updateEndUser(endUser: EndUser): Int =
        EPRequestBuilder.create()
            .setMethod(EPRequest.Method.put)
            .headerContentTypeJsonUtf8()
            .setUrl("enduser")
            .setPostData(endUser.toJSON())
            .send()

    /**
     * Same body as createSecondaryAccount; only the last path segment, mainAccount or
     * secondaryAccounts, tells the two apart.
     */
    @JvmStatic
    fun createMainAccount(account: Account): Int =
        EPRequestBuilder.create()
            .setMethod(EPRequest.Method.post)
            .headerContentTypeJsonUtf8()
            .setUrl("enduser", "mainAccount")
            .setPostData(account.toJSON())
            .send()

    @JvmStatic
    fun createSecondaryAccount(account: Account): Int =
        EPRequestBuilder.create()
            .setMethod(EPRequest.Method.post)
            .headerContentTypeJsonUtf8()
            .setUrl("enduser", "secondaryAccounts")
            .setPostData(account.toJSON())
            .send()

    /**
     * The path names no user, unlike checkPassword and resetPassword; both passwords go in one
     * body as {"oldPassword", "newPassword"}.
     */
    @JvmStatic
    fun updateMainAccountPassword(oldPassword: String, newPassword: String): Int =
        EPRequestBuilder.create()
            .setMethod(EPRequest.Method.put)
            .headerContentTypeJsonUtf8()
            .setUrl("enduser", "password")
            .setPostData(JSONObject().put("oldPassword", oldPassword).put("newPassword", newPassword))
            .send()

    /**
     * A POST with no body and no content-type header; the user id sits between "enduser" and the
     * action segment.
     */
    @JvmStatic
    fun sendAccountActivationEmail(userId: String): Int =
        EPRequestBuilder.create()
            .setMethod(EPRequest.Method.post)
            .setUrl("enduser", userId.encodeUtf8(), "activationEmail")
            .send()

    /**
     * Unlocks the new account with the token the user received by e-mail.
     */
    @JvmStatic
    fun validateUserAccount(userId: String, token: String): Int =
        EPRequestBuilder.create()
            .setMethod(EPRequest.Method.post)
            .headerContentTypeJsonUtf8()
            .setUrl("enduser", userId.encodeUtf8(), "unlock")
            .setPostData(JSONObject().put("token", token))
            .send()

    /**
     * The user id goes in the path and the e-mail in the body, e.g. enduser/<encoded
     * id>/resetPassword with {"email": email}.
     */
    @JvmStatic
    fun resetPassword(userId: String, email: String): Int =
        EPRequestBuilder.create()
            .setMethod(EPRequest.Method.post)
            .headerContentTypeJsonUtf8()
            .setUrl("enduser", userId.encodeUtf8(), "resetPassword")
            .setPostData(JSONObject().put("email", email))
            .send()

    @JvmStatic
    fun checkPassword(userId: String, password: String): Int =
        EPRequestBuilder.create()
            .setMethod(EPRequest.Method.post)
            .headerContentTypeJsonUtf8()
            .setUrl("enduser", userId.encodeUtf8(), "checkPassword")
            .setPostData(JSONObject().put("password", password))
            .send()

    /**
     * Reads setup/label; updateSetupLabel below PUTs to the same path.
     */
    @JvmStatic
    fun getSetupLabel(): Int = EPRequestBuilder.create().setUrl("setup", "label").send()

    @JvmStatic
    fun updateSetupLabel(label: String): Int =
        EPRequestBuilder.create()
            .setMethod(EPRequest.Method.put)
            .headerContentTypeJsonUtf8()
            .setUrl("setup", "label")
            .setPostData(JSONObject().put("label", label))
            .send()

    /**
     * Reads enduser/jwt, sent without a body.
     */
    @JvmStatic
    fun getJWTToken(): Int = EPRequestBuilder.create().setUrl("enduser", "jwt").send()
}
