/*
 * Wraps a device relocation request to a place as an RxJava Completable, so nothing is sent until
 * subscription and each subscription sends its own request. A null place ID fails straight away.
 * Otherwise two listeners are registered for the relocation. A request listener, matched by
 * request ID, ends the Completable on the request's success or network error and removes both
 * listeners. A device listener completes when a device with the given URL is reported as created.
 */
package fr.drarefen.epos_plus.extension

import com.drarefen.epos.listeners.DeviceManagerListener
import com.drarefen.epos.manager.DeviceAreaManager
import com.drarefen.epos.manager.DeviceManager
import com.drarefen.epos.models.DeviceState
import com.drarefen.epos.models.EposError
import com.drarefen.epos.provider.device.EPDeviceRequest
import com.drarefen.epos.requests.EPRequestManager
import io.reactivex.Completable

fun DeviceAreaManager.startRelocateDeviceRx(deviceURL: String, placeOID: String?): Completable {
    return Completable.create { emitter ->
        if (placeOID == null) {
            if (!emitter.isDisposed) {
                emitter.onError(Throwable("placeOID cannot be null"))
            }
            return@create
        }
        // The returned ID is what both request callbacks compare against, so events carrying
        // another ID are ignored.
        val requestId: Int = EPDeviceRequest.startRelocateDevice(deviceURL, placeOID!!)
        // Kept in a var so the request callbacks can remove the device listener; the also block
        // assigns it before registerListener runs.
        var deviceListener: DeviceManagerListener? = null

        EPRequestManager.getInstance()
            ?.registerListener(object : EPRequestManager.EPRequestManagerListener {
                override fun onRequestComplete(
                    request_id: Int,
                    content: ByteArray,
                    path: String?,
                    headers: Map<String, String>?
                ) {
                    if (requestId == request_id) {
                        EPRequestManager.getInstance()?.unregisterListener(this)
                        // Removes the device listener too, so a later creation event for this URL
                        // does not reach the emitter after the request has finished.
                        deviceListener?.let { DeviceManager.getInstance().unregisterListener(it) }
                        emitter.onComplete()
                    }
                }

                override fun onRequestError(eposError: EposError.Network) {
                    if (requestId == eposError.requestId) {
                        EPRequestManager.getInstance()?.unregisterListener(this)
                        deviceListener?.let { DeviceManager.getInstance().unregisterListener(it) }
                        if (!emitter.isDisposed) {
                            emitter.onError(Throwable(eposError.details))
                        }
                    }
                }

                override fun onRequestStarted(request_id: Int, path: String) {
                }
            })

        DeviceManager.getInstance().registerListener(object : DeviceManagerListener {
            override fun onDeviceCreated(deviceUrl: String) {
                // Compares the URL given to this extension with the one reported, since the
                // listener hears about other devices too.
                if (deviceURL == deviceUrl) {
                    DeviceManager.getInstance().unregisterListener(this)
                    emitter.onComplete()
                }
            }

            override fun onDeviceRemoved(deviceUrl: String) {

            }

            override fun onDeviceUpdated(deviceUrl: String) {

            }

            override fun onDeviceStateChanged(deviceUrl: String, deviceStates: MutableList<DeviceState>) {

            }

            override fun onDeviceEvent(deviceUrls: MutableList<String>) {

            }

        }.also { deviceListener = it })
    }
}
