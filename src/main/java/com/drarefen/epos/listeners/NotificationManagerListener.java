/*
 * Callback given a list of PushSubscribedDevice objects, or a details string when the request
 * fails.
 */
package com.drarefen.epos.listeners;

import com.drarefen.epos.models.PushSubscribedDevice;

import java.util.List;

public interface NotificationManagerListener {
    void onSubscribedDevicesEvent(List<PushSubscribedDevice> devices);

    void onSubscribedDevicesError(String details);
}
