package com.drarefen.epos.device

/**
 * Typed fallbacks for state and attribute reads. `stateValue(name, EPConstant.X)` gives X.value
 * when the device has no such state (or an empty one), and otherwise the state's text read as X's
 * type: an Int or Float constant parses the text (falling back to X.value), a String constant
 * returns the text as is.
 */
sealed class EPConstant<T>(val value: T) {
    /** Unknown integer. */
    object INTEGER : EPConstant<Int>(-1)

    /** Unknown decimal value. */
    object FLOAT : EPConstant<Float>(-1f)

    /** Unknown temperature: the lowest float, which the tiles and conditions test for. */
    object TEMPERATURE : EPConstant<Float>(-Float.MAX_VALUE)

    /** No instant consumption reported yet, as text. */
    object INSTANT_CONSUMPTION_WATT : EPConstant<String>("0")

    /** Plain text read, empty when missing. */
    object COMMON_STRING_OPERATION : EPConstant<String>("")
}
