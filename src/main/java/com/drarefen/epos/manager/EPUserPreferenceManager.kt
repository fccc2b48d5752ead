package com.drarefen.epos.manager

/**
 * Singleton reached through getInstance(). It keeps no data of its own, so initialize and clear
 * have nothing to set up or reset.
 */
class EPUserPreferenceManager private constructor() : EPOSManager {

    companion object {
        @Volatile private var instance: EPUserPreferenceManager? = null

        @JvmStatic
        fun getInstance(): EPUserPreferenceManager {
            return instance ?: synchronized(this) {
                instance ?: EPUserPreferenceManager().also { instance = it }
            }
        }
    }

    override fun initialize() {}

    override fun clear() {}
}
