package com.drarefen.epos.manager

/**
 * Singleton reached through getInstance(). It keeps no data of its own, so initialize and clear
 * have nothing to set up or reset.
 */
class CameraManager private constructor() : EPOSManager {

    companion object {
        @Volatile private var instance: CameraManager? = null

        @JvmStatic
        fun getInstance(): CameraManager {
            return instance ?: synchronized(this) {
                instance ?: CameraManager().also { instance = it }
            }
        }
    }

    override fun initialize() {}

    override fun clear() {}
}
