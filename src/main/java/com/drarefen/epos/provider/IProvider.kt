package com.drarefen.epos.provider

/**
 * Gives the implementation a request facade uses for its next call (e.g. Offline or Online).
 */
interface IProvider<T> {
    fun provide(): T
}
