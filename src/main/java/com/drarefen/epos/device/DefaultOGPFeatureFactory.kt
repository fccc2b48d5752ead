/*
 * Implements OGPFeatureFactory with an empty body, so it adds no behaviour beyond the interface's
 * own defaults.
 */
package com.drarefen.epos.device

class DefaultOGPFeatureFactory : OGPFeatureFactory
