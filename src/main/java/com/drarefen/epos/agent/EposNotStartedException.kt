package com.drarefen.epos.agent

/**
 * Thrown by the EPOSAgent getters when startEpos has not been called yet.
 */
class EposNotStartedException(message: String) : IllegalStateException(message)
