package com.drarefen.epos.manager

/**
 * Singleton reached through getInstance(). It keeps no data of its own, so initialize and clear
 * have nothing to set up or reset.
 */
class ConfigurationManager private constructor() : EPOSManager {

    companion object {
        @Volatile private var instance: ConfigurationManager? = null

        @JvmStatic
        fun getInstance(): ConfigurationManager {
            return instance ?: synchronized(this) {
                instance ?: ConfigurationManager().also { instance = it }
            }
        }
    }

    override fun initialize() {}

    override fun clear() {}
}
