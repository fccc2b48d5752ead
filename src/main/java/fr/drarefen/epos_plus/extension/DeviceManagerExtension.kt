/*
 * Wraps callback-based device operations of DeviceManager in RxJava Completables, and looks up the
 * setup's EnOcean transceiver. Each Rx function does its work only when subscribed, because
 * Completable.create is lazy. It registers listeners with a shared manager, keeps only the
 * callbacks whose request id or device URL matches its own call, and unregisters those listeners
 * once a matching result arrives. It then completes or fails the emitter. The two delete functions
 * share identical listener logic and differ only in the delete call they issue.
 */
package fr.drarefen.epos_plus.extension

import com.drarefen.epos.device.overkiz.EnOceanTransceiver
import com.drarefen.epos.listeners.DeleteDeviceFailListener
import com.drarefen.epos.listeners.DeviceManagerListener
import com.drarefen.epos.manager.DeviceManager
import com.drarefen.epos.models.DeviceAttribute
import com.drarefen.epos.models.DeviceState
import com.drarefen.epos.models.EPError
import com.drarefen.epos.models.EposError
import com.drarefen.epos.provider.device.EPDeviceRequest
import com.drarefen.epos.requests.EPRequestManager
import com.drarefen.epos.requests.postData.EPPostDataDeleteDevice
import io.reactivex.Completable

/**
 * Scans allSetupDevices lazily and stops at the first EnOceanTransceiver; returns null when the
 * setup has none.
 */
fun DeviceManager.getEnOceanTranceiver() : EnOceanTransceiver? {
   return allSetupDevices.asSequence().filterIsInstance<EnOceanTransceiver>().firstOrNull();
}

fun DeviceManager.udpateDeviceLabelRx(deviceUrl: String, newLabel: String, updateDeviceName: Boolean = false): Completable {
    return Completable.create { emitter ->
        val device = getDeviceByUrl(deviceUrl)
        if (device == null) {
            // An unknown URL fails at once, so no request is sent and no listener is registered.
            emitter.onError(Throwable("device null"))
            return@create
        }

        // The returned request id is what the listener compares against, because the request
        // manager's listeners hear about every request, not just this one.
        val req =
                EPDeviceRequest.startUpdateDeviceLabel(deviceUrl, newLabel, updateDeviceName)

        EPRequestManager.getInstance()?.registerListener(object :
                EPRequestManager.EPRequestManagerListener {
            override fun onRequestComplete(
                    request_id: Int,
                    content: ByteArray,
                    path: String?,
                    headers: Map<String, String>?
            ) {
                // Completions for other requests are ignored, and this listener stays registered
                // until its own id arrives.
                if (req == request_id) {
                    EPRequestManager.getInstance()?.unregisterListener(this)
                    // The local label changes only after the request succeeds; on failure the
                    // device keeps its old label.
                    device.label = newLabel
                    emitter.onComplete()
                }
            }

            override fun onRequestStarted(request_id: Int, path: String) {

            }

            override fun onRequestError(eposError: EposError.Network) {
                if (req == eposError.requestId) {
                    EPRequestManager.getInstance()?.unregisterListener(this)
                    // The error message carries the device's current, unchanged label, and the
                    // network error details are attached as the cause.
                    emitter.onError(Throwable(device.label, Throwable(eposError.details)))
                }
            }

        })
    }
}

fun DeviceManager.deleteDeviceSimpleRx(url: String): Completable =
        Completable.create { subscriber ->
            var failListener: DeleteDeviceFailListener? = null
            // Both listeners are kept in variables so that whichever outcome arrives first can
            // unregister the other as well as itself. This leaves no listener behind after either
            // success or failure.
            var removalListener: DeviceManagerListener? = null
            DeviceManager.getInstance().registerDeleteFailListener(object : DeleteDeviceFailListener {
                override fun onDeleteDeviceFail(deviceUrl: String?, error: EPError) {
                    if (url == deviceUrl) {
                        DeviceManager.getInstance().unregisterDeleteFailListener(this)
                        removalListener?.let { DeviceManager.getInstance().unregisterListener(it) }
                        // The error is emitted only while the subscriber is still active.
                        if (!subscriber.isDisposed) {
                            subscriber.onError(Throwable("Failed to delete device"))
                        }
                    }
                }

            }.also { failListener = it })

            DeviceManager.getInstance().registerListener(object : DeviceManagerListener {
                override fun onDeviceAttributeChanged(deviceUrl: String?, attributes: MutableList<DeviceAttribute>?) {
                    super.onDeviceAttributeChanged(deviceUrl, attributes)
                }

                override fun onDeviceCreated(deviceUrl: String) {}

                override fun onDeviceUpdated(deviceUrl: String) {}

                override fun onDeviceStateChanged(
                        deviceUrl: String,
                        deviceStates: MutableList<DeviceState>
                ) {

                }


                override fun onDeviceEvent(deviceUrls: List<String>) {
                }

                // Removal of a device with a matching URL is the success signal; removals of other
                // devices are ignored.
                override fun onDeviceRemoved(deviceRemovedUrl: String) {
                    if (url == deviceRemovedUrl) {
                        DeviceManager.getInstance().unregisterListener(this)
                        failListener?.let { DeviceManager.getInstance().unregisterDeleteFailListener(it) }
                        subscriber.onComplete()
                    }
                }
            }.also { removalListener = it })
            // The delete is issued only after both listeners are registered, so a result that
            // arrives immediately is still caught.
            DeviceManager.getInstance().deleteDeviceSimple(url)
        }

/**
 * Uses the same listener pairing as deleteDeviceSimpleRx, but sends a full delete request instead
 * of the simple one.
 */
fun DeviceManager.deleteDeviceRx(url: String): Completable =
        Completable.create { subscriber ->
            var failListener: DeleteDeviceFailListener? = null
            var removalListener: DeviceManagerListener? = null
            DeviceManager.getInstance().registerDeleteFailListener(object : DeleteDeviceFailListener {
                override fun onDeleteDeviceFail(deviceUrl: String?, error: EPError) {
                    if (url == deviceUrl) {
                        DeviceManager.getInstance().unregisterDeleteFailListener(this)
                        removalListener?.let { DeviceManager.getInstance().unregisterListener(it) }
                        if (!subscriber.isDisposed) {
                            subscriber.onError(Throwable("Failed to delete device"))
                        }
                    }
                }

            }.also { failListener = it })

            DeviceManager.getInstance().registerListener(object : DeviceManagerListener {
                override fun onDeviceAttributeChanged(deviceUrl: String?, attributes: MutableList<DeviceAttribute>?) {
                    super.onDeviceAttributeChanged(deviceUrl, attributes)
                }

                override fun onDeviceCreated(deviceUrl: String) {}

                override fun onDeviceUpdated(deviceUrl: String) {}

                override fun onDeviceStateChanged(
                        deviceUrl: String,
                        deviceStates: MutableList<DeviceState>
                ) {

                }

                override fun onDeviceEvent(deviceUrls: List<String>) {
                }

                override fun onDeviceRemoved(deviceRemovedUrl: String) {
                    if (url == deviceRemovedUrl) {
                        DeviceManager.getInstance().unregisterListener(this)
                        failListener?.let { DeviceManager.getInstance().unregisterDeleteFailListener(it) }
                        subscriber.onComplete()
                    }
                }
            }.also { removalListener = it })
            // The post data asks the server to delete all subsystems, purge all history and delete
            // empty calendar days along with the device.
            DeviceManager.getInstance().deleteDevice(url, EPPostDataDeleteDevice().apply {
                deleteAllSubSystem = true
                purgeAllHistory = true
                deleteEmptyCalendarDays = true
            })
        }
