/*
 * Collects interactive notifications from a top-level JSON array in the response once the base
 * parser has read the stream; nothing is read from a response object.
 */
package com.drarefen.epos.parsers

import com.drarefen.epos.models.InteractiveNotification

import java.io.InputStream

class JSONInteractiveNotificationParser : JSONDefaultParser() {
    internal var notifications: MutableList<InteractiveNotification> = mutableListOf()

    public override fun parse(input: InputStream): Boolean {
        if (!super.parse(input)) {
            return false
        }

        if (this.hasError()) {
            return true
        }

        mResponseArray?.let { array ->
            if (array.length() == 0) {
                return true
            }
            repeat(array.length()) {i ->
                array.optJSONObject(i)?.let {
                    notifications.add(InteractiveNotification(it))
                }
            }
        }
        return true
    }

    override fun clearHandler() {
        super.clearHandler()
        notifications.clear()
    }

    /**
     * Returns the backing list, which grows across parses until clearHandler empties it.
     */
    fun getNotifications(): List<InteractiveNotification> = notifications
}
