package com.drarefen.epos.enums

/**
 * State of an execution as the server names it (e.g. "IN_PROGRESS").
 */
enum class EPExecutionState {
    INITIALIZED,
    NOT_TRANSMITTED,
    TRANSMITTED,
    IN_PROGRESS,
    COMPLETED,
    FAILED,
    UNKNOWN;

    companion object {
        @JvmStatic
        fun fromString(value: String?): EPExecutionState =
            values().firstOrNull { it.name.equals(value, ignoreCase = true) } ?: UNKNOWN
    }
}
