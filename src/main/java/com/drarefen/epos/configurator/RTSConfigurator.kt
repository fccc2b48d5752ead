package com.drarefen.epos.configurator

import com.drarefen.epos.manager.EPOSManager

/**
 * Singleton reached through getInstance(). It runs no discovery of its own, so initialize and clear
 * only put it back in the ready state.
 */
class RTSConfigurator private constructor() : Configurator(), EPOSManager {

    companion object {
        @Volatile private var instance: RTSConfigurator? = null

        @JvmStatic
        fun getInstance(): RTSConfigurator {
            return instance ?: synchronized(this) {
                instance ?: RTSConfigurator().also { instance = it }
            }
        }
    }

    override fun initialize() {
        currentState = ConfiguratorState.ConfiguratorStateReady
    }

    override fun clear() {
        currentState = ConfiguratorState.ConfiguratorStateReady
    }
}
