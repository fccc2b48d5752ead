/*
 * Builds an open-doors request body, storing both flags under their own key names.
 */
package com.drarefen.epos.requests.postData

data class EPPostDataOpenDoors(val autoCreateDevices: Boolean, val withGuests: Boolean) : EPPostDataRaw() {
    init {
        setValue("autoCreateDevices", autoCreateDevices)
        setValue("withGuests",  withGuests)
    }
}
