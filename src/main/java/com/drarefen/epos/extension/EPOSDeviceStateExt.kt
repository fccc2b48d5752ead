package com.drarefen.epos.extension

/**
 * Convert a nullable String to generic State
 *
 * @param defaultFallBack default `State` to return if none are found
 * @param ignoreCase used to ignore casing when searching for the state from a `String`
 * @param T generic for the states Enum
 * @return the `State` related to the value or the default fallback specified
 */
inline fun <reified T : Enum<T>> String?.toStateWithFallback(defaultFallBack: T, ignoreCase: Boolean = true): T =
    T::class.java.enumConstants?.firstOrNull { this?.equals(other= it.toString(), ignoreCase = ignoreCase)?: false } ?: defaultFallBack
