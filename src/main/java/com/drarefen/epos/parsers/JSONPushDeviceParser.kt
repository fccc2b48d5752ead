package com.drarefen.epos.parsers

import com.drarefen.epos.models.PushSubscribedDevice
import java.io.InputStream

/**
 * Reads the push subscriptions of the application, an array of {subscriberOID, device{…}}.
 */
class JSONPushDeviceParser : JSONDefaultParser() {

    val parsedPuhDevices = ArrayList<PushSubscribedDevice>()

    override fun parse(input: InputStream?): Boolean {
        if (!super.parse(input))
            return false

        // An error reply still counts as parsed; no device is added.
        if (hasError())
            return true

        val array = mResponseArray ?: return true
        for (i in 0 until array.length())
            // Entries without a device object are skipped.
            array.optJSONObject(i)?.takeIf { it.optJSONObject("device") != null }?.let {
                parsedPuhDevices.add(PushSubscribedDevice(it))
            }

        return true
    }

    override fun clearHandler() {
        super.clearHandler()
        parsedPuhDevices.clear()
    }
}
