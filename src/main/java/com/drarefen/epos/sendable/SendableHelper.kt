package com.drarefen.epos.sendable

object SendableHelper {
    /**
     * The JSON array of the items' toJSON texts; a null list gives "[]".
     */
    @JvmStatic
    fun formatSendables(sendables: List<Sendable?>?): String =
        sendables.orEmpty().filterNotNull().joinToString(separator = ",", prefix = "[", postfix = "]") { it.toJSON() }
}
