/*
 * Sends interactive-notification requests: two requests with the builder's default method, for the
 * current list and for the history, and a bodiless POST that marks one notification complete.
 */
package com.drarefen.epos.provider.interactiveNotification

import com.drarefen.epos.extension.encodeUtf8
import com.drarefen.epos.models.InteractiveNotification
import com.drarefen.epos.requests.EPRequest
import com.drarefen.epos.requests.EPRequestBuilder

object EPInteractiveNotificationRequest {
    @JvmStatic
    fun getInteractiveNotifications(): Int = EPRequestBuilder.create().setUrl("interactiveNotifications").send()

    @JvmStatic
    fun getInteractiveNotificationHistory(): Int =
        EPRequestBuilder.create().setUrl("interactiveNotifications", "history").send()

    /**
     * Only the notification's oid is used; it is encoded into
     * interactiveNotifications/<oid>/complete.
     */
    @JvmStatic
    fun completeInteractiveNotification(notification: InteractiveNotification): Int =
        EPRequestBuilder.create()
            .setMethod(EPRequest.Method.post)
            .setUrl("interactiveNotifications", notification.oid.encodeUtf8(), "complete")
            .send()
}
