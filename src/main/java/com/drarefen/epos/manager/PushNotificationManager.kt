package com.drarefen.epos.manager

/**
 * Singleton reached through getInstance(). It keeps no data of its own, so initialize and clear
 * have nothing to set up or reset.
 */
class PushNotificationManager private constructor() : EPOSManager {

    companion object {
        @Volatile private var instance: PushNotificationManager? = null

        @JvmStatic
        fun getInstance(): PushNotificationManager {
            return instance ?: synchronized(this) {
                instance ?: PushNotificationManager().also { instance = it }
            }
        }
    }

    override fun initialize() {}

    override fun clear() {}
}
