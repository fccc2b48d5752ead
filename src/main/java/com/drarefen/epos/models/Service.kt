package com.drarefen.epos.models

/**
 * An external service of the setup.
 */
data class Service(val name: String)
