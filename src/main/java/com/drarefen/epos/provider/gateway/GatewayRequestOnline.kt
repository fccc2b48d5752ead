/*
 * Sends gateway requests to the server: each override builds one request with EPRequestBuilder,
 * sets a method when needed, a JSON UTF-8 content type on most calls, a path mostly under
 * setup/gateways/<gatewayId>, and an optional org.json body, then returns the Int from send().
 * Every call creates its own builder, so no state is shared between calls and no call order is
 * needed. Where no method is set, the builder's default applies.
 */
package com.drarefen.epos.provider.gateway

import com.drarefen.epos.requests.EPRequest
import com.drarefen.epos.requests.EPRequestBuilder

import java.util.Locale

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object GatewayRequestOnline : IGatewayRequest {
    /**
     * Uses neither a method nor a content-type header, so the builder defaults decide both.
     */
    override fun getGateways(): Int {
        return EPRequestBuilder.create()
            .setUrl("setup", "gateways")
            .send()
    }

    override fun getGateway(gatewayId: String): Int {
        return EPRequestBuilder.create()
            .setUrl("setup", "gateways", gatewayId)
            .send()
    }

    override fun getBoxVersion(gatewayId: String): Int {
        return EPRequestBuilder.create()
            .setUrl("setup", "gateways", gatewayId, "version")
            .send()
    }

    /**
     * A PUT with no body, where the path alone names the update action.
     */
    override fun updateGateway(gatewayId: String): Int {
        return EPRequestBuilder.create()
            .setMethod(EPRequest.Method.put)
            .headerContentTypeJsonUtf8()
            .setUrl("setup", "gateways", gatewayId, "update")
            .send()
    }

    override fun attachGatewayWithId(gatewayId: String, applicationId: String?): Int {
        // The builder is kept in a variable so that a body can be added only when applicationId is
        // given; with null, setPostData is not called at all, and with "abc" the body is
        // {"applicationId":"abc"}.
        val request = EPRequestBuilder.create()
            .setMethod(EPRequest.Method.put)
            .headerContentTypeJsonUtf8()
            .setUrl("setup", "gateways", gatewayId, "attach")
        applicationId?.let {
            request.setPostData(JSONObject().apply { put("applicationId", applicationId) })
        }
        return request.send()
    }

    override fun detachGatewayWithId(gatewayId: String, purgeDependencies: Boolean): Int {
        // The flag goes out as a JSON boolean, for example {"purgeDependencies":true}.
        val ob = JSONObject()
        ob.put("purgeDependencies", purgeDependencies)
        return EPRequestBuilder.create()
            .setMethod(EPRequest.Method.put)
            .headerContentTypeJsonUtf8()
            .setUrl("setup", "gateways", gatewayId, "detach")
            .setPostData(ob)
            .send()
    }

    override fun getAvailableProtocols(gatewayId: String): Int {
        return EPRequestBuilder.create()
            .headerContentTypeJsonUtf8()
            .setUrl("setup", "gateways", gatewayId, "availableProtocols")
            .send()
    }

    override fun getActiveProtocols(gatewayId: String): Int {
        return EPRequestBuilder.create()
            .headerContentTypeJsonUtf8()
            .setMethod(EPRequest.Method.get)
            .setUrl("setup", "gateways", gatewayId, "activeProtocols")
            .send()
    }

    override fun getSupportedProtocols(gatewayId: String): Int {
        return EPRequestBuilder.create()
            .headerContentTypeJsonUtf8()
            .setMethod(EPRequest.Method.get)
            .setUrl("setup", "gateways", gatewayId, "supportedProtocols")
            .send()
    }

    override fun getPartnerOffers(gatewayId: String): Int {
        return EPRequestBuilder.create()
            .setMethod(EPRequest.Method.get)
            .headerContentTypeJsonUtf8()
            .setUrl("setup", "gateways", gatewayId, "partnerOffers")
            .send()
    }

    override fun activatePartnerOffer(gatewayId: String, partnerOffer: String): Int {
        return EPRequestBuilder.create()
            .setMethod(EPRequest.Method.post)
            .headerContentTypeJsonUtf8()
            .setUrl("setup", "gateways", gatewayId, "partnerOffers", partnerOffer, "activate")
            .send()
    }

    override fun deactivatePartnerOffer(gatewayId: String, partnerOffer: String): Int {
        return EPRequestBuilder.create()
            .setMethod(EPRequest.Method.post)
            .headerContentTypeJsonUtf8()
            .setUrl("setup", "gateways", gatewayId, "partnerOffers", partnerOffer, "deactivate")
            .send()
    }

    /**
     * protocolType becomes a decimal segment, so 2 gives .../protocols/2/devices/states/refresh;
     * no content-type header is set.
     */
    override fun refreshStateForGateway(gateway_id: String, protocolType: Int): Int {
        return EPRequestBuilder.create()
            .setMethod(EPRequest.Method.post)
            .setUrl("setup", "gateways", gateway_id, "protocols", "$protocolType", "devices", "states", "refresh")
            .send()
    }

    /**
     * Posts an explicit null String body to the mylink module path.
     */
    override fun activationMylinkModuleForGateway(gatewayId: String): Int {
        return EPRequestBuilder.create()
            .setMethod(EPRequest.Method.post)
            .headerContentTypeJsonUtf8()
            .setUrl("setup", "gateways", gatewayId, "modules", "mylink")
            .setPostData((null as String?))
            .send()
    }

    override fun updateSensorTriggersActivation(active: Boolean, gatewayId: String): Int {

        // enabled is sent as the string "true" or "false", not as a JSON boolean, unlike
        // purgeDependencies.
        val obj = JSONObject()
        obj.put("enabled", active.toString())

        return EPRequestBuilder.create()
            .setMethod(EPRequest.Method.put)
            .headerContentTypeJsonUtf8()
            .setUrl("setup", "gateways", gatewayId, "functions", "TRIGGERS_SENSORS")
            .setPostData(obj)
            .send()
    }

    override fun updateCalendarActivation(active: Boolean, gatewayId: String): Int {
        val obj = JSONObject()
        obj.put("enabled", active.toString())

        // The segment becomes CALENDAR. The word has no 'i', so locale case rules such as the
        // Turkish dotted i leave it unchanged.
        return EPRequestBuilder.create()
            .setMethod(EPRequest.Method.put)
            .headerContentTypeJsonUtf8()
            .setUrl("setup", "gateways", gatewayId, "functions", "calendar".toUpperCase(Locale.getDefault()))
            .setPostData(obj)
            .send()
    }

    /**
     * Uses the same "enabled" string body as the other function switches and targets
     * SCENARIO_AUTO_LAUNCHING, the flag that the offline variant toggles locally.
     */
    override fun updateWeekPlanningActivation(active: Boolean, gatewayId: String): Int {
        val obj = JSONObject()
        obj.put("enabled", active.toString())

        return EPRequestBuilder.create()
            .setMethod(EPRequest.Method.put)
            .headerContentTypeJsonUtf8()
            .setUrl("setup", "gateways", gatewayId, "functions", "SCENARIO_AUTO_LAUNCHING")
            .setPostData(obj)
            .send()
    }

    override fun getDisconnectionAlert(gatewayId: String): Int {
        return EPRequestBuilder.create()
            .setMethod(EPRequest.Method.get)
            .headerContentTypeJsonUtf8()
            .setUrl("setup", "gateways", gatewayId, "disconnectionAlert", "configuration")
            .send()
    }

    @Throws(JSONException::class)
    override fun updateDisconnectionAlert(gatewayId: String, timeout: Int): Int {
        val obj = JSONObject()
        obj.put("timeout", timeout)

        return EPRequestBuilder.create()
            .setMethod(EPRequest.Method.put)
            .headerContentTypeJsonUtf8()
            .setUrl("setup", "gateways", gatewayId, "disconnectionAlert", "configuration")
            .setPostData(obj)
            .send()
    }

    @Throws(JSONException::class)
    override fun updateDisconnectionConfiguration(notificationTitle: String, notificationText: String, targetPushSubscriptions: Array<String>?, notificationType: String): Int {
        val obj = JSONObject()
        if (notificationTitle.isNotEmpty()) obj.put("notificationTitle", notificationTitle)
        if (notificationText.isNotEmpty()) obj.put("notificationText", notificationText)


        targetPushSubscriptions?.let {
            val array = JSONArray()
            for (subscription in it) {
                array.put(subscription)
            }
            obj.put("targetPushSubscriptions", array)
        }

        // notificationType is always added, even when it is empty.
        obj.put("notificationType", notificationType)
        return EPRequestBuilder.create()
            .setMethod(EPRequest.Method.put)
            .headerContentTypeJsonUtf8()
            .setUrl("setup", "disconnectionAlert", "configuration")
            .setPostData(obj)
            .send()
    }

    /**
     * A POST with the content-type header but no body, where protocolType fills the protocol
     * segment as in refreshStateForGateway.
     */
    override fun keepAlive(gatewayId: String, protocolType: Int): Int {
        return EPRequestBuilder.create()
            .headerContentTypeJsonUtf8()
            .setMethod(EPRequest.Method.post)
            .setUrl("setup", "gateways", gatewayId, "protocols", "$protocolType", "keepAlive")
            .send()
    }

    /**
     * Registers [token] as a local-API token of the gateway (local mode); the answer describes the
     * token.
     */
    override fun createLocalToken(gatewayId: String, label: String, token: String): Int {
        // The path starts with config instead of setup, and the scope is always "devmode" whatever
        // the caller passes.
        return EPRequestBuilder.create()
            .setMethod(EPRequest.Method.post)
            .headerContentTypeJsonUtf8()
            .setUrl("config", gatewayId, "local", "tokens")
            .setPostData(JSONObject().put("label", label).put("token", token).put("scope", "devmode"))
            .send()
    }
}
