/*
 * Plain value holder for a gateway's id, name and MAC.
 */
package com.drarefen.epos.models

data class EPBFTGateway(
    val id: String,
    val name: String,
    val mac: String
)
