/*
 * Wraps a single history command parameter value as a string.
 */
package com.drarefen.epos.models

data class HistoryCommandParameter(val value: String)
