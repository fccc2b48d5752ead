package com.drarefen.epos.sendable

/**
 * A model that can be sent to the server as the JSON text of [toJSON].
 */
interface Sendable {
    fun toJSON(): String
}
