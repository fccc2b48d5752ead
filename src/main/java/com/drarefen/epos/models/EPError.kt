/*
 * Pairs an error code with its message; either may be null.
 */
package com.drarefen.epos.models

data class EPError(
    val errorCode: String?,
    val errorString: String?
)
