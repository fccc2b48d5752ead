/*
 * Turns three device requests (label, place, metadata) into RxJava Completables that begin work on
 * subscription. Each call gets a request ID from EPDeviceRequest and registers a request listener
 * that reacts only to that ID. Renaming completes when its request completes. Relocation and
 * metadata updates register a second listener on DeviceManager and complete only when an update
 * for this device's URL arrives. In those two, a request's success only removes the request
 * listener, while a network error removes both listeners and fails the Completable.
 */
package fr.drarefen.epos_plus.extension

import com.drarefen.epos.device.Device
import com.drarefen.epos.listeners.DeviceManagerListener
import com.drarefen.epos.manager.DeviceManager
import com.drarefen.epos.models.DeviceState
import com.drarefen.epos.models.EposError
import com.drarefen.epos.provider.device.EPDeviceRequest
import com.drarefen.epos.requests.EPRequestManager
import com.drarefen.epos.requests.EPRequestManager.EPRequestManagerListener
import io.reactivex.Completable

/**
 * updateDeviceName is passed unchanged to the label request; the default is false.
 */
fun Device.rename(name: String, updateDeviceName: Boolean = false): Completable {
    return Completable.create { emitter ->
        val requestId = EPDeviceRequest.startUpdateDeviceLabel(deviceUrl, name, updateDeviceName)

        EPRequestManager.getInstance()?.registerListener(object : EPRequestManagerListener {
            override fun onRequestComplete(
                request_id: Int,
                content: ByteArray,
                path: String?,
                headers: MutableMap<String, String>?
            ) {
                if (requestId == request_id) {
                    EPRequestManager.getInstance()?.unregisterListener(this)
                    // The local label changes only after the request succeeds, so on error the
                    // device keeps its previous label.
                    label = name
                    emitter.onComplete()
                }
            }

            override fun onRequestStarted(request_id: Int, path: String) {

            }

            override fun onRequestError(eposError: EposError.Network) {
                if (requestId == eposError.requestId) {
                    EPRequestManager.getInstance()?.unregisterListener(this)
                    // The error message is the current label, which is still the old one here
                    // because the update above is never reached on this path, and the network
                    // details become the cause.
                    emitter.onError(Throwable(label, Throwable(eposError.details)))
                }
            }
        })
    }
}

fun Device.relocate(placeOID: String): Completable {
    return Completable.create { emitter ->
        val requestId = EPDeviceRequest.startRelocateDevice(deviceUrl, placeOID)
        // Held so the error path can remove the device listener; the also block sets it before
        // registration.
        var deviceManagerListener: DeviceManagerListener? = null

        EPRequestManager.getInstance()?.registerListener(object: EPRequestManagerListener {
            override fun onRequestComplete(
                request_id: Int,
                content: ByteArray,
                path: String?,
                headers: MutableMap<String, String>?
            ) {
                if (requestId == request_id) {
                    // A successful request only removes this listener; the Completable stays open
                    // until the device update below arrives.
                    EPRequestManager.getInstance()?.unregisterListener(this)
                }
            }

            override fun onRequestStarted(request_id: Int, path: String) {

            }

            override fun onRequestError(eposError: EposError.Network) {
                if (requestId == eposError.requestId) {
                    EPRequestManager.getInstance()?.unregisterListener(this)
                    deviceManagerListener?.let { DeviceManager.getInstance().unregisterListener(it) }
                    emitter.onError(Throwable(eposError.details))
                }
            }
        })

        DeviceManager.getInstance().registerListener(object : DeviceManagerListener {
            override fun onDeviceUpdated(deviceUrl: String) {
                // The qualified receiver is needed because the parameter deviceUrl shadows the
                // device's own property of the same name.
                if (this@relocate.deviceUrl == deviceUrl) {
                    DeviceManager.getInstance().unregisterListener(this)
                    emitter.onComplete()
                }
            }

            override fun onDeviceRemoved(deviceUrl: String) {

            }

            override fun onDeviceStateChanged(deviceUrl: String, deviceStates: MutableList<DeviceState>) {

            }

            override fun onDeviceCreated(deviceUrl: String) {

            }

            override fun onDeviceEvent(deviceUrls: MutableList<String>) {

            }

        }.also { deviceManagerListener = it })
    }
}

fun Device.updateMetadata(metadata: String): Completable {
    return Completable.create { emitter ->
        val requestId = EPDeviceRequest.startSetMetaDataForDevice(deviceUrl, metadata)
        // Same two-listener scheme as relocate: the request listener handles only errors and
        // cleanup, and completion comes from the device update.
        var deviceManagerListener: DeviceManagerListener? = null

        EPRequestManager.getInstance()?.registerListener(object: EPRequestManagerListener {
            override fun onRequestComplete(
                request_id: Int,
                content: ByteArray?,
                path: String?,
                headers: MutableMap<String, String>?
            ) {
                // Returns early for other request IDs, so unregistering happens only for this
                // call's request.
                if (requestId != request_id) return

                EPRequestManager.getInstance()?.unregisterListener(this)
            }

            override fun onRequestStarted(request_id: Int, path: String) {

            }

            override fun onRequestError(eposError: EposError.Network) {
                if (requestId == eposError.requestId) {
                    EPRequestManager.getInstance()?.unregisterListener(this)
                    deviceManagerListener?.let { DeviceManager.getInstance().unregisterListener(it) }
                    emitter.onError(Throwable(eposError.details))
                }
            }
        })

        DeviceManager.getInstance().registerListener(object : DeviceManagerListener {
            override fun onDeviceUpdated(deviceUrl: String) {
                // The qualified receiver tells this device's URL apart from the URL in the update
                // event.
                if (this@updateMetadata.deviceUrl == deviceUrl) {
                    DeviceManager.getInstance().unregisterListener(this)
                    emitter.onComplete()
                }
            }

            override fun onDeviceRemoved(deviceUrl: String) {

            }

            override fun onDeviceStateChanged(deviceUrl: String, deviceStates: MutableList<DeviceState>) {

            }

            override fun onDeviceCreated(deviceUrl: String) {

            }

            override fun onDeviceEvent(deviceUrls: MutableList<String>) {

            }
        }.also { deviceManagerListener = it })
    }
}
