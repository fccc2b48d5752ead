/*
 * Forwards polled media-renderer events to registered listeners on the main thread, and looks up
 * the renderer devices that belong to a group. initialize subscribes to the poll manager's events
 * and clear unsubscribes, dropping any notifications still queued. One shared instance is created
 * lazily by the companion.
 */
package com.drarefen.epos.manager

import android.os.Handler
import android.os.Looper
import com.drarefen.epos.device.Device
import com.drarefen.epos.device.overkiz.MediaRenderer
import com.drarefen.epos.events.Event
import com.drarefen.epos.extension.listeners.addListener
import com.drarefen.epos.extension.listeners.removeListener
import com.drarefen.epos.listeners.EventListener
import com.drarefen.epos.listeners.MediaRendererManagerListener
import com.drarefen.epos.models.EventPoll
import java.util.Collections
import kotlin.jvm.JvmStatic

class EPMediaRendererManager: EPAsyncManager(),
                                    EPOSManager,
                                    EventListener {

    private val mListeners: MutableList<MediaRendererManagerListener> = mutableListOf()
    private val mHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Plain Event callbacks are ignored; only the EventPoll overload below forwards anything.
     */
    override fun onEventReceived(event: Event) {
    }

    override fun initialize() {
        PollManager.getInstance().registerEventListener(this)
    }

    override fun clear() {
        // Drops notifications already posted but not yet run, so listeners get nothing after
        // clear.
        mHandler.removeCallbacksAndMessages(null)
        PollManager.getInstance().unregisterEventListener(this)
    }

    fun registerListener(listener: MediaRendererManagerListener) {
        addListener(mListeners,listener)
    }

    fun unregisterListener(listener: MediaRendererManagerListener) {
        removeListener(mListeners,listener)
    }

    /**
     * Notify event to [MediaRendererManagerListener].
     */
    private fun notifyMediaRendererEvent(
        eventPoll: EventPoll
    ) {
        mHandler.post {
            // Iterates over a copy, so a listener that registers or unregisters during the
            // callback does not change the list being looped over.
            val listeners: List<MediaRendererManagerListener> = mListeners.toList()
            for (listener in listeners) {
                listener.onMediaRendererEvent(eventPoll.eventName, eventPoll)
            }
        }
    }

    override fun onEventReceived(eventPoll: EventPoll){
        // Only these seven UPnP control event names are forwarded; any other polled event is
        // dropped here.
        if ("UPnPControlTransportInfoEvent" == eventPoll.eventName || "UPnPControlPositionInfoEvent" == eventPoll.eventName
            || "UPnPControlMediaInfoEvent" == eventPoll.eventName || "UPnPControlGroupVolumeEvent" == eventPoll.eventName
            || "UPnPControlGroupMuteEvent" == eventPoll.eventName
            || "UPnPControlCurrentActionsEvent" == eventPoll.eventName || "UPnPControlSonosFavoritesEvent" == eventPoll.eventName)
            notifyMediaRendererEvent(eventPoll)
    }

    fun getAllDevicesFromGroup(groupId : String?): List<Device> {
        if(groupId == null) return Collections.emptyList()
        val allDevices = DeviceManager.getInstance().devices
        // Keeps only MediaRenderer devices whose groupId equals the argument, so a group with no
        // renderers yields an empty list.
        return allDevices.filter { it is MediaRenderer && it.groupId == groupId}
    }

    companion object {

        @Volatile
        private var INSTANCE: EPMediaRendererManager? = null

        @JvmStatic
        val instance: EPMediaRendererManager
            get() {
                // Lock-free fast path once the instance exists; the second check inside
                // synchronized makes sure only one instance is created.
                val manager = INSTANCE
                if (manager != null) {
                    return manager
                }
                return synchronized(this) {
                    INSTANCE ?: EPMediaRendererManager().also { INSTANCE = it }
                }
            }
    }
}
