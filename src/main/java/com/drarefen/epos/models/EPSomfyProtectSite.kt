package com.drarefen.epos.models

/**
 * A site of a discovery event (EventPoll.sites).
 */
data class EPSomfyProtectSite(val siteId: String, val label: String)
