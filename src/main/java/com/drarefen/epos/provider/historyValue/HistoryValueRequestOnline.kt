/*
 * Implements all four history value queries with requests built without setMethod, each returning
 * the request builder's integer. Only the device URL and the state pass through encodeUtf8. The
 * type is written as its enum name and each date as its decimal string.
 */
package com.drarefen.epos.provider.historyValue

import com.drarefen.epos.extension.encodeUtf8
import com.drarefen.epos.manager.EPHistoryValuesManager.Type
import com.drarefen.epos.requests.EPRequestBuilder

/**
 * GET history/<kind>/<type>/<deviceURL>[/<state>]/<from>/<to>, dates in epoch milliseconds.
 */
object HistoryValueRequestOnline : IHistoryValueRequest {
    /**
     * With startDate 1000 and endDate 2000, the path is history/values/<type name>/<encoded
     * device>/<encoded state>/1000/2000.
     */
    override fun getHistoryValuesForPeriod(deviceUrl: String, type: Type, startDate: Long, endDate: Long, state: String): Int =
        EPRequestBuilder.create()
            .setUrl("history", "values", type.name, deviceUrl.encodeUtf8(), state.encodeUtf8(), startDate.toString(), endDate.toString())
            .send()

    override fun getStackHistoryValuesForPeriod(deviceUrl: String, type: Type, startDate: Long, endDate: Long, state: String): Int =
        EPRequestBuilder.create()
            .setUrl("history", "stackedValues", type.name, deviceUrl.encodeUtf8(), state.encodeUtf8(), startDate.toString(), endDate.toString())
            .send()

    /**
     * Without a state segment, the dates follow the device URL directly, as
     * history/allStatesValues/<type>/<device>/<from>/<to>.
     */
    override fun getAllStateHistoryValuesForPeriod(deviceUrl: String, type: Type, startDate: Long, endDate: Long): Int =
        EPRequestBuilder.create()
            .setUrl("history", "allStatesValues", type.name, deviceUrl.encodeUtf8(), startDate.toString(), endDate.toString())
            .send()

    override fun getAllStateStackedHistoryValuesForPeriod(deviceUrl: String, type: Type, startDate: Long, endDate: Long): Int =
        EPRequestBuilder.create()
            .setUrl("history", "allStatesStackedValues", type.name, deviceUrl.encodeUtf8(), startDate.toString(), endDate.toString())
            .send()
}
