package com.drarefen.epos.models

/**
 * A site found by a partner configurator.
 */
data class EPSite(val id: String, val label: String)
