package com.drarefen.epos.init

import com.drarefen.epos.models.local.EPLoginCredential

/**
 * Complete SDK connection definition composed from [ConnectionDefinition]
 */
data class Connection internal constructor(
    internal val serverUrl: String,
    internal val endpoint: String,
    internal val apiKey: String,
    internal val applicationId: String,
    internal val credential: EPLoginCredential,
    internal val features: Map<String, ConnectionDefinition.FeatureRegistration>,
)
