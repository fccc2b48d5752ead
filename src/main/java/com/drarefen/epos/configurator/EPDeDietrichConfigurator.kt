package com.drarefen.epos.configurator

import android.os.Handler
import com.drarefen.epos.device.overkiz.DeDietrichSTCStack
import com.drarefen.epos.extension.request
import com.drarefen.epos.extension.waitForEvent
import com.drarefen.epos.listeners.DeviceManagerListener
import com.drarefen.epos.manager.DeviceManager
import com.drarefen.epos.models.EPError
import com.drarefen.epos.provider.configuration.dedietrich.EPDeDietrichRequest

/**
 * Configurator class that contains functions useful for DeDietrich setup
 */
object EPDeDietrichConfigurator {

    /**
     * Interface whose callback is called on create token status.
     */
    interface CreateTokenListener {
        /**
         * Callback reached when create token is complete
         */
        fun createTokenComplete()

        /**
         * Callback reached when create token failed
         *
         * @param epError [EPError]
         */
        fun createTokenFailed(epError: EPError?)
    }

    /**
     * Interface whose callback is called on refresh token status.
     */
    interface RefreshTokenListener {
        /**
         * Callback reached when refresh token is complete
         */
        fun refreshTokenComplete()

        /**
         * Callback reached when failed
         *
         * @param epError [EPError]
         */
        fun refreshTokenFailed(epError: EPError?)
    }

    /**
     * Interface whose callback is called on discover gateway status.
     */
    interface DiscoverGatewayListener {
        /**
         * Callback reached when discover gateway is complete
         */
        fun onGatewayDiscoverComplete(gatewayId: String)

        /**
         * Callback reached when discover gateway is not complete
         *
         * @param epError [EPError]
         */
        fun onGatewayDiscoverFailed(epError: EPError?)
    }

    /**
     * Interface whose callback is called on DeDietrich devices discover status.
     */
    interface DiscoverDevicesListener {
        /**
         * Callback reached when the DeDietrich devices discovery is over
         */
        fun onDeDietrichDeviceDiscovered(devices: List<String>, error: EPError?)
    }

    /**
     * A single shared instance is handed to every listener when no stack is found.
     */
    val ERROR_NO_STACK_FOUND = EPError(
        "NO_STACK_FOUND",
        "No DeDietrichSTCStack found in setup. Check if gateway is present"
    )

    //region create Token
    /**
     * Create a connection token from user credentials, then wait for the event telling if the token could be created or not.
     *
     * @param setupOid the `String` setup OID
     * @param partnerId the `String` partner id
     * @param userName the `String` user name of the account
     * @param password the `String` password of the account
     * @param brand the `String` brand
     * @param device the `String` device
     * @param otp the `String` one-time password
     * @param listener the [CreateTokenListener] listener
     */
    fun createTokenFromCredential(setupOid: String,
                                  partnerId: String,
                                  userName: String,
                                  password: String,
                                  brand: String,
                                  device: String,
                                  otp: String,
                                  listener: CreateTokenListener
    ) {
        val request = EPDeDietrichRequest.createTokenFromCredential(
                setupOid,
                partnerId,
                userName,
                password,
                brand,
                device,
                otp
        )

        // Token events are awaited only after the request itself succeeds. A failed request
        // reports its own error and never waits for events.
        request(request,
                onSuccess = {
                    waitForCreateTokenEvents(listener)
                },
                onFailure = { error, _ ->
                    listener.createTokenFailed(error)
                })
    }

    /**
     * Wait for create token events and trigger a [CreateTokenListener]
     *
     * ### List of matching events:
     * *  DeDietrichSTCBasicOAuth2TokenCompletedEvent
     * *  DeDietrichSTCBasicOAuth2TokenFailedEvent
     */
    private fun waitForCreateTokenEvents(listener: CreateTokenListener) {
        // The first event name of the Pair reports success and the second reports failure. The
        // failure path carries no EPError, so the listener receives null.
        waitForEvent(
                onEventsArrivals = Pair("DeDietrichSTCBasicOAuth2TokenCompletedEvent",
                        "DeDietrichSTCBasicOAuth2TokenFailedEvent"),
                onCallback = {
                    listener.createTokenComplete()
                },
                onCallbackFailed = {
                    listener.createTokenFailed(null)
                })

    }
    //endregion

    //region refreshTokenFromCredential
    /**
     * Refresh the current connection token from user credentials.
     *
     * @param setupOid the `String` setup OID
     * @param partnerId the `String` partner id
     * @param userName the `String` user name of the account
     * @param password the `String` password of the account
     * @param brand the `String` brand
     * @param device the `String` device
     * @param otp the `String` one-time password
     * @param listener the [RefreshTokenListener] listener
     */
    fun refreshTokenFromCredential(setupOid: String,
                                   partnerId: String,
                                   userName: String,
                                   password: String,
                                   brand: String,
                                   device: String,
                                   otp: String,
                                   listener: RefreshTokenListener
    ) {
        val request = EPDeDietrichRequest.refreshTokenFromCredential(
                setupOid,
                partnerId,
                userName,
                password,
                brand,
                device,
                otp
        )

        // If the request fails, its error goes straight to the listener and no token event is
        // awaited.
        request(request,
                onSuccess = {
                    waitForRefreshTokenEvents(listener)
                },
                onFailure = { error, _ ->
                    listener.refreshTokenFailed(error)
                })
    }

    /**
     * Wait for refresh token events and trigger a [RefreshTokenListener]
     *
     * ### List of matching events:
     * * DeDietrichSTCBasicOAuth2TokenCompletedEvent
     * * DeDietrichSTCBasicOAuth2TokenFailedEvent
     */
    private fun waitForRefreshTokenEvents(listener: RefreshTokenListener)
    {
        // This waits on the same pair of event names as token creation.
        waitForEvent(
                onEventsArrivals = Pair("DeDietrichSTCBasicOAuth2TokenCompletedEvent",
                        "DeDietrichSTCBasicOAuth2TokenFailedEvent")
                ,
                onCallback = {
                    listener.refreshTokenComplete()
                },
                onCallbackFailed = {
                    listener.refreshTokenFailed(null)
                }
        )
    }
    //endregion

    //region discoverGateway
    /**
     * Discovers the DeDietrich gateway
     *
     * @param setupOid the `String` setup OID
     * @param listener the [DiscoverGatewayListener] listener
     */
    fun discoverGateway(setupOid: String, listener: DiscoverGatewayListener) {
        val request = EPDeDietrichRequest.discoverGateway(setupOid)

        // Discover events are awaited only once the request is accepted. A failed request reports
        // its error directly.
        request(request,
                onSuccess = {
                    waitForDiscoverEvents(listener)
                },
                onFailure = { error, _ ->
                    listener.onGatewayDiscoverFailed(error)
                }
        )
    }

    /**
     * Wait for discover complete and trigger a [DiscoverGatewayListener]
     *
     * ### List of matching events:
     *
     * *  DeDietrichSTCDiscoverCompletedEvent
     * *  DeDietrichSTCDiscoverFailedEvent
     */
    private fun waitForDiscoverEvents(listener: DiscoverGatewayListener) {
        waitForEvent(
                onEventsArrivals = Pair("DeDietrichSTCDiscoverCompletedEvent",
                        "DeDietrichSTCDiscoverFailedEvent"),
                onCallback = {
                    listener.onGatewayDiscoverComplete(it.gatewayId)
                },
                onCallbackFailed = {
                    listener.onGatewayDiscoverFailed(null)
                })
    }

    //endregion

    //region discoverDevices
    /**
     * After [discoverGateway], you can now discover Gateway's children devices. The given Label will be assigned to the newly created Device.
     * This method will discover children devices of the DeDietrich Gateway already paired.
     *
     * @param discoverLabel the `String` Label that will be assigned to the newly created Device.
     * @param timeout the `Long` time during which created devices are collected
     * @param listener the [DiscoverDevicesListener] listener
     */
    fun discoverDevices(discoverLabel: String?,
                        timeout: Long = 45000L,
                        listener: DiscoverDevicesListener
    ) {

        // Only the first DeDietrichSTCStack in the setup is used, and any others are ignored.
        DeviceManager.getInstance()
                .allSetupDevices
                .firstOrNull { it is DeDietrichSTCStack }
                ?.let {
                    val stack = it as DeDietrichSTCStack

                    stack.applyDiscover(discoverLabel)
                    // The timeout is in milliseconds for Handler.postDelayed, so the default
                    // 45000L collects for 45 seconds.
                    collectCreatedDevices(
                            timeout = timeout,
                            callback = { devices ->
                                listener.onDeDietrichDeviceDiscovered(devices, null)
                            }
                    )
                }
                ?: run {
                    // With no stack, the listener is called right away, before this method
                    // returns, with an empty list and the shared ERROR_NO_STACK_FOUND.
                    listener.onDeDietrichDeviceDiscovered(listOf(), ERROR_NO_STACK_FOUND)
                }
    }

    /**
     * Collect all created devices under a [DeviceManagerListener]
     * and forward the result to a callback
     *
     * @param timeout the `Long` timeout time to delete the listener on [DeviceManager]
     * @param callback the [List] callback representing all created devices OIDs
     */
    private fun collectCreatedDevices(timeout: Long = 45000L,
                                      callback: (devices: List<String>) -> Unit
    ) {
        val devicesOids = mutableListOf<String>()

        // One listener per call, so overlapping discoveries each collect their own list.
        val emitter = object : DeviceManagerListener {
            override fun onDeviceCreated(deviceUrl: String) {
                // Every notification is appended in arrival order with no de-duplication, so a
                // device URL reported twice appears twice.
                devicesOids.add(deviceUrl)
            }
        }

        DeviceManager.getInstance().registerListener(emitter)

        // Handler() binds to the Looper of the calling thread, so discoverDevices must be called
        // from a thread that has one, such as the main thread. The callback runs on that same
        // thread after the delay.
        Handler().postDelayed({
            // The listener is removed only here, so it stays registered with DeviceManager for the
            // whole timeout and collects every device created in that window.
            DeviceManager.getInstance().unregisterListener(emitter)
            // The callback always fires once the timeout ends, even if no device was created, in
            // which case the list is empty. toList hands over a copy, so later changes to
            // devicesOids are not seen by the receiver.
            callback(devicesOids.toList())
        }, timeout)
    }
    //endregion


}
