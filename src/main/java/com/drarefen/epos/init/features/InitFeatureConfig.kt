package com.drarefen.epos.init.features

/**
 * Describes an installable [InitFeature]: its [key] in the connection, and how a configuration block
 * prepares it.
 */
interface InitFeatureConfig<TBuilder : Any, F : InitFeature> {
    val key: String

    fun prepare(block: TBuilder.() -> Unit): F
}
