package com.drarefen.epos.configurator

import com.drarefen.epos.models.EPError

/*!
 *  \brief
 *   Configurator
 */
abstract class Configurator {

  enum class ConfiguratorState {
    /*! The state of configurator is ready */
    ConfiguratorStateReady,
    /*! The configurator is busy. Maximum time 180 seconds */
    ConfiguratorStateBusy,
  }

  /**
   * Starts null, meaning neither ready nor busy, until a subclass assigns a state.
   */
  @JvmField
  protected var currentState: ConfiguratorState? = null

  companion object {
    /**
     * Exposed to Java as a static field on Configurator.
     */
    @JvmField
    val mErrorBusyState = EPError(
      "CONFIGURATOR_BUSY",
      "Configurator is busy. Wait for sometime and try again. Maximum wait time 180 seconds"
    )
  }
}
