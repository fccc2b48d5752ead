/*
 * Sends each calendar call as one request under setup/calendar and returns what send gives back.
 * Single rules are addressed by their encoded oid, while batch create and update use the
 * rules/list path with a JSON array body.
 */
package com.drarefen.epos.provider.calendar

import com.drarefen.epos.extension.encodeUtf8
import com.drarefen.epos.models.CalendarRule
import com.drarefen.epos.requests.EPRequest
import com.drarefen.epos.requests.EPRequestBuilder
import org.json.JSONArray
import org.json.JSONObject

internal object CalendarRequestOnline : ICalendarRequest {
    override fun getCalendarDays(): Int = EPRequestBuilder.create().setUrl("setup", "calendar", "days").send()

    override fun getCalendarRules(): Int = EPRequestBuilder.create().setUrl("setup", "calendar", "rules").send()

    override fun getCalendarRule(oid: String): Int =
        EPRequestBuilder.create().setUrl("setup", "calendar", "rules", oid.encodeUtf8()).send()

    /**
     * The answer is {"calendarRuleOID": ...}.
     */
    override fun createRule(rule: CalendarRule): Int =
        EPRequestBuilder.create()
            .setMethod(EPRequest.Method.post)
            .headerContentTypeJsonUtf8()
            .setUrl("setup", "calendar", "rules")
            .setPostData(rule.toJSON())
            .send()

    /**
     * The answer is {"calendarRulesOIDs": [...]}, in the order of [rules].
     */
    override fun createRules(rules: List<CalendarRule>): Int =
        EPRequestBuilder.create()
            .setMethod(EPRequest.Method.post)
            .headerContentTypeJsonUtf8()
            .setUrl("setup", "calendar", "rules", "list")
            .setPostData(rules.toJSONArray())
            .send()

    /**
     * A null rule.oid becomes an empty string before encoding, so the call does not throw.
     */
    override fun updateRule(rule: CalendarRule): Int =
        EPRequestBuilder.create()
            .setMethod(EPRequest.Method.put)
            .headerContentTypeJsonUtf8()
            .setUrl("setup", "calendar", "rules", rule.oid.orEmpty().encodeUtf8())
            .setPostData(rule.toJSON())
            .send()

    /**
     * onEach calls sendOID(true) on the caller's own rule objects before serialising, so that
     * setting stays on them after the call; createRules never calls it.
     */
    override fun updateRules(rules: List<CalendarRule>): Int =
        EPRequestBuilder.create()
            .setMethod(EPRequest.Method.put)
            .headerContentTypeJsonUtf8()
            .setUrl("setup", "calendar", "rules", "list")
            .setPostData(rules.onEach { it.sendOID(true) }.toJSONArray())
            .send()

    override fun deleteRule(oid: String): Int =
        EPRequestBuilder.create()
            .setMethod(EPRequest.Method.delete)
            .setUrl("setup", "calendar", "rules", oid.encodeUtf8())
            .send()

    /**
     * Wraps each rule's toJSON() result in a JSONObject, so the array holds objects in list order;
     * an empty list yields an empty array.
     */
    private fun List<CalendarRule>.toJSONArray() = JSONArray().also { array -> forEach { array.put(JSONObject(it.toJSON())) } }
}
