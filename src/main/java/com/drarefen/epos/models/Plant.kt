package com.drarefen.epos.models

/**
 * A plant (site) found by the partner discovery.
 */
data class Plant(val id: String, val label: String)
