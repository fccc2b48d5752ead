/*
 * Declares the zone operations over Zone and ZoneItem, covering a zone's lifecycle, its type and
 * label, and its membership; every method returns an Int.
 */
package com.drarefen.epos.provider.zone

import com.drarefen.epos.models.Zone
import com.drarefen.epos.models.ZoneItem

interface IZoneRequest {
    fun createZone(zone: Zone): Int
    fun getZones(): Int
    fun getZone(oid: String): Int
    fun updateZone(zone: Zone): Int
    fun updateZoneTypeAndLabel(zoneOID: String, type: Int, label: String): Int
    fun deleteZone(zoneOID: String): Int
    fun addItemsToZone(zoneOID: String, zoneItems: List<ZoneItem>): Int
    fun removeDevicesFromZone(zoneOID: String, zoneItems: List<ZoneItem>): Int
}
