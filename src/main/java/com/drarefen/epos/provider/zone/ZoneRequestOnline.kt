/*
 * Sends zone create, read, update, delete and membership calls to the server's setup/zones
 * endpoints through EPRequestBuilder. Each method builds one request and returns the Int from
 * send() without waiting for any response data. A single shared instance is created on first use
 * under double-checked locking.
 */
package com.drarefen.epos.provider.zone

import com.drarefen.epos.extension.encodeUtf8
import com.drarefen.epos.models.Zone
import com.drarefen.epos.models.ZoneItem
import com.drarefen.epos.requests.EPRequest
import com.drarefen.epos.requests.EPRequestBuilder
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * @constructor Create empty Zone request online
 */
class ZoneRequestOnline : IZoneRequest {

    companion object {
        /**
         * Volatile makes a fully built instance visible to other threads; the second null check
         * inside synchronized keeps two racing threads from creating two instances.
         */
        @Volatile
        private var instance: ZoneRequestOnline? = null

        @JvmStatic
        fun getInstance() =
            instance
                ?: synchronized(this) {
                    instance ?: ZoneRequestOnline().also { instance = it }
                }
    }

    override fun createZone(zone: Zone): Int {
        return EPRequestBuilder.create()
            .setMethod(EPRequest.Method.post)
            .headerContentTypeJsonUtf8()
            .setUrl("setup", "zones")
            .setPostData(zone.toJSON())
            .send()
    }

    /**
     * The returned Int comes from send(), not from zone data.
     */
    override fun getZones(): Int {
        return EPRequestBuilder.create()
            .setMethod(EPRequest.Method.get)
            .headerContentTypeJsonUtf8()
            .setUrl("setup", "zones")
            .send()
    }

    override fun getZone(oid: String): Int {
        return EPRequestBuilder.create()
            .setMethod(EPRequest.Method.get)
            .headerContentTypeJsonUtf8()
            .setUrl("setup", "zones", oid)
            .send()
    }

    override fun updateZone(zone: Zone): Int {
        return EPRequestBuilder.create()
            .setMethod(EPRequest.Method.put)
            .headerContentTypeJsonUtf8()
            .setUrl("setup", "zones", zone.oid)
            .setPostData(zone.toJSON())
            .send()
    }

    /**
     * Type and label travel as path segments; for zone "z1", type 3 and a label, the path is
     * setup/zones/z1/3 followed by the label after encodeUtf8.
     */
    override fun updateZoneTypeAndLabel(zoneOID: String, type: Int, label: String): Int {
        return EPRequestBuilder.create()
            .setMethod(EPRequest.Method.put)
            .headerContentTypeJsonUtf8()
            .setUrl("setup", "zones", zoneOID, type.toString(), label.encodeUtf8())
            .send()
    }


    /**
     * Uses the plain JSON content type header rather than the UTF-8 one, and sends no body.
     */
    override fun deleteZone(zoneOID: String): Int {
        return EPRequestBuilder.create()
            .setMethod(EPRequest.Method.delete)
            .headerContentTypeJson()
            .setUrl("setup", "zones", zoneOID)
            .send()
    }

    override fun addItemsToZone(zoneOID: String, zoneItems: List<ZoneItem>): Int {
        val ja = JSONArray()
        // Each item's JSON string is parsed back into an object; an item that fails to parse is
        // logged and left out while the rest are still sent, and an empty list sends [].
        for (i in zoneItems.indices) {
            try {
                ja.put(JSONObject(zoneItems[i].toJSON()))
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        return EPRequestBuilder.create()
            .setMethod(EPRequest.Method.post)
            .headerContentTypeJsonUtf8()
            .setUrl("setup", "zones", zoneOID, "items")
            .setPostData(ja)
            .send()
    }

    override fun removeDevicesFromZone(zoneOID: String, zoneItems: List<ZoneItem>): Int {
        val ja = JSONArray()
        for (i in zoneItems.indices) {
            try {
                ja.put(JSONObject(zoneItems[i].toJSON()))
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        // Removal is a POST to items/_delete rather than a DELETE, so the item list can go in the
        // body.
        return EPRequestBuilder.create()
            .setMethod(EPRequest.Method.post)
            .headerContentTypeJson()
            .setUrl("setup", "zones", zoneOID, "items", "_delete")
            .setPostData(ja)
            .send()
    }
}
