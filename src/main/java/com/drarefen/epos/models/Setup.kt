package com.drarefen.epos.models

/**
 * The setup (installation) of the account, as read at login.
 */
class Setup(
    val creationTime: Long,
    val lastUpdateTime: Long,
    val id: String,
    val refreshToken: String,
    val oid: String,
    val metadata: String
)
