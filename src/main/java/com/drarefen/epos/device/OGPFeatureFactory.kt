package com.drarefen.epos.device

/**
 * Factory of OGP features (EposConfig.ogpFeatureFactory).
 */
interface OGPFeatureFactory
