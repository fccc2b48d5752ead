package com.drarefen.epos.requests

import com.drarefen.epos.extension.encodeUtf8
import com.drarefen.epos.models.Action
import java.net.CookieHandler
import java.net.CookieManager
import org.json.JSONArray
import org.json.JSONObject

/**
 * The "start…" request API of the SDK (one instance per EPOSRequestManagerFactory). Each method
 * builds its request with [EPRequestBuilder] and returns the request id; the response reaches the
 * EPRequestManager listeners. The paths are listed in paths.md.
 */
class EPOSRequestManager {

    /**
     * The timeouts and user agent of [handler] apply to every request sent afterwards.
     */
    fun setSettingHandler(handler: EPOSRequestSettingsHandler?) {
        EPRequestManager.getInstance()?.setSettingsHandler(handler)
    }

    /**
     * Server of every request, e.g. "https://host/tier"; the base path and the path follow it.
     */
    fun setWebServiceUrl(url: String?) {
        EPRequestManager.getInstance()?.setWebServiceUrl(url)
    }

    /**
     * Ends the session on this side: pending requests are cancelled, the base headers and the
     * session cookies are dropped, and the base path is the cloud's again.
     */
    fun clear() {
        EPRequestManager.getInstance()?.apply {
            cancelAll()
            clearBaseHeaders()
            basePath = EPRequestManager.DEFAULT_BASE_PATH
        }
        (CookieHandler.getDefault() as? CookieManager)?.cookieStore?.removeAll()
    }

    fun startLogoutRequest(): Int =
        EPRequestBuilder.create()
            .setMethod(EPRequest.Method.post)
            .setUrl("logout")
            .send()

    fun startLocalRegisterWithToken(token: String): Int =
        EPRequestBuilder.create()
            .setMethod(EPRequest.Method.post)
            .headerContentTypeJsonUtf8()
            .setUrl("local", "tokens")
            .setPostData(JSONObject().put("token", token))
            .send()

    fun startDeleteAccount(userId: String): Int =
        EPRequestBuilder.create()
            .setMethod(EPRequest.Method.delete)
            .setUrl("enduser", userId.encodeUtf8())
            .send()

    /**
     * Applies [actions] as one execution; the response carries its execId.
     */
    fun startApplyActions(label: String?, actions: List<Action>): Int {
        val array = JSONArray()
        actions.forEach { array.put(JSONObject(it.toJSON())) }
        return EPRequestBuilder.create()
            .setMethod(EPRequest.Method.post)
            .headerContentTypeJsonUtf8()
            .setUrl("exec", "apply")
            .setPostData(JSONObject().put("label", label ?: "").put("actions", array))
            .send()
    }

    /**
     * With an oid the action group is executed; without one the action groups are fetched.
     */
    fun startActionGroupRequestWithOID(oid: String?): Int =
        if (oid.isNullOrEmpty()) {
            EPRequestBuilder.create()
                .setUrl("actionGroups")
                .send()
        } else {
            EPRequestBuilder.create()
                .setMethod(EPRequest.Method.post)
                .setUrl("exec", oid)
                .send()
        }

    /**
     * Cancels every execution of the setup.
     */
    fun startCancelExecution(): Int = startCancelExecution(null)

    fun startCancelExecution(executionId: String?): Int {
        val builder = EPRequestBuilder.create().setMethod(EPRequest.Method.delete)
        if (executionId.isNullOrEmpty()) builder.setUrl("exec", "current", "setup")
        else builder.setUrl("exec", "current", "setup", executionId)
        return builder.send()
    }

    fun startCurrentExecutionsRequestWithExecId(execId: String?): Int {
        val builder = EPRequestBuilder.create()
        if (execId.isNullOrEmpty()) builder.setUrl("exec", "current")
        else builder.setUrl("exec", "current", execId)
        return builder.send()
    }

    fun startGetScheduleExecutionRequest(): Int =
        EPRequestBuilder.create()
            .setUrl("exec", "schedule")
            .send()

    fun startGetPlaces(): Int =
        EPRequestBuilder.create()
            .setUrl("setup", "places")
            .send()

    fun startCreateDevice(gatewayId: String, deviceAddress: String, protocol: String, deviceType: String, label: String): Int =
        EPRequestBuilder.create()
            .setMethod(EPRequest.Method.post)
            .headerContentTypeJsonUtf8()
            .setUrl("setup", "devices")
            .setPostData(
                JSONObject()
                    .put("gatewayId", gatewayId)
                    .put("deviceAddress", deviceAddress)
                    .put("protocol", protocol)
                    .put("type", deviceType)
                    .put("label", label)
            )
            .send()

    fun startCreateGroup(gatewayId: String, protocolId: String, label: String, controllable: String): Int =
        EPRequestBuilder.create()
            .setMethod(EPRequest.Method.post)
            .headerContentTypeJsonUtf8()
            .setUrl("setup", "gateways", gatewayId, "protocols", protocolId, "groups")
            .setPostData(JSONObject().put("label", label).put("controllableName", controllable))
            .send()

    fun startGetDevicesFromGroup(gatewayId: String, protocolId: String, groupAddress: String): Int =
        EPRequestBuilder.create()
            .setUrl("setup", "gateways", gatewayId, "protocols", protocolId, "groups", groupAddress.encodeUtf8(), "devices")
            .send()

    fun startGetSetupOption(): Int =
        EPRequestBuilder.create()
            .setUrl("setup", "options")
            .send()

    fun startGetSetupOptionQuota(): Int =
        EPRequestBuilder.create()
            .setUrl("setup", "options", "quotas")
            .send()

    fun startGetExternalService(): Int =
        EPRequestBuilder.create()
            .setUrl("externalServices")
            .send()

    fun startGetDuskTime(): Int =
        EPRequestBuilder.create()
            .setUrl("setup", "duskTime")
            .send()

    fun startGetDawnTime(): Int =
        EPRequestBuilder.create()
            .setUrl("setup", "dawnTime")
            .send()

    /**
     * OAuth2 password grant at [url] (a full URL).
     */
    fun startRequestSsoToken(url: String, login: String, password: String, clientId: String, clientSecret: String): Int =
        startSsoTokenRequest(url, "grant_type=password&username=${login.encodeUtf8()}&password=${password.encodeUtf8()}", clientId, clientSecret)

    /**
     * OAuth2 refresh-token grant at [url] (a full URL).
     */
    fun startRequestSsoToken(url: String, refreshToken: String, clientId: String, clientSecret: String): Int =
        startSsoTokenRequest(url, "grant_type=refresh_token&refresh_token=${refreshToken.encodeUtf8()}", clientId, clientSecret)

    private fun startSsoTokenRequest(url: String, grant: String, clientId: String, clientSecret: String): Int =
        EPRequestBuilder.create()
            .setMethod(EPRequest.Method.post)
            .headerContentTypeForm()
            .setFullUrl(url)
            .setPostData("$grant&client_id=${clientId.encodeUtf8()}&client_secret=${clientSecret.encodeUtf8()}")
            .send()

    fun authenticateEliot(): Int =
        EPRequestBuilder.create()
            .setMethod(EPRequest.Method.post)
            .setUrl("config", "eliot", "authenticate")
            .send()
}
