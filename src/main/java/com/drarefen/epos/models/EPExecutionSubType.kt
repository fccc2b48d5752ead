/*
 * Maps execution sub type strings to constants.
 */
package com.drarefen.epos.models

/**
 * Describes the sub type of an execution
 */
enum class EPExecutionSubType(val value: String) {
    UNKNOWN(""),
    MANUAL_CONTROL("MANUAL_CONTROL"),
    TIME_TRIGGER("TIME_TRIGGER"),
    IFT_CONDITION("IFT_CONDITION");

    companion object {

        /**
         * Compares case-insensitively with the constant name, not value: "time_trigger" gives
         * TIME_TRIGGER, and no match gives UNKNOWN.
         */
        fun fromValue(value: String): EPExecutionSubType = values().find {
            value.equals(it.toString(), true)
        } ?: UNKNOWN
    }
}
