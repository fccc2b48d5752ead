package com.drarefen.epos.manager

/**
 * Singleton reached through getInstance(). It keeps no data of its own, so initialize and clear
 * have nothing to set up or reset.
 */
class EPPlacesManager private constructor() : EPOSManager {

    companion object {
        @Volatile private var instance: EPPlacesManager? = null

        @JvmStatic
        fun getInstance(): EPPlacesManager {
            return instance ?: synchronized(this) {
                instance ?: EPPlacesManager().also { instance = it }
            }
        }
    }

    override fun initialize() {}

    override fun clear() {}
}
