package com.drarefen.epos.models

/**
 * API key and application id sent with the login query and, after login, as headers of every
 * request.
 */
data class EPOvkApi(val apiKey: String, val appId: String) {
    fun toHeaders(): Map<String, String> = mapOf("apiKey" to apiKey, "applicationId" to appId)
}
