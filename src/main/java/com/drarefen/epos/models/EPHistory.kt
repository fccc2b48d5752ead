package com.drarefen.epos.models

/**
 * An entry of the setup history (a device event or an execution) at [eventTime].
 */
abstract class EPHistory(val eventTime: Long, val id: String, val type: String)
