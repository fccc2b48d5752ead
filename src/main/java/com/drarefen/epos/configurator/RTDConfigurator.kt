package com.drarefen.epos.configurator

import com.drarefen.epos.manager.EPOSManager

/**
 * Singleton reached through getInstance(). It runs no discovery of its own, so initialize and clear
 * only put it back in the ready state.
 */
class RTDConfigurator private constructor() : Configurator(), EPOSManager {

    companion object {
        @Volatile private var instance: RTDConfigurator? = null

        @JvmStatic
        fun getInstance(): RTDConfigurator {
            return instance ?: synchronized(this) {
                instance ?: RTDConfigurator().also { instance = it }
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
