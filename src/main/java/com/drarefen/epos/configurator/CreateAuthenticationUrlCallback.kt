/*
 * Turns a string response into authentication-URL listener callbacks: any non-empty content counts
 * as success with the parsed URL, and empty content counts as failure.
 */
package com.drarefen.epos.configurator

import com.drarefen.epos.extension.device.toSafeJSONObject
import com.drarefen.epos.models.EPError

internal class CreateAuthenticationUrlCallback(
    private val listener: EPOpenDoorsConfigurator.AuthenticationUrlListener
) : ((String) -> Unit) {
    override fun invoke(content: String){
        if (content.isNotEmpty()) {
            // Content lacking this key still takes the success path.
            val authUrl = content.toSafeJSONObject().optString("authenticationURL")
            EPOpenDoorsConfigurator.notifyAuthenticationUrlSuccess(listener, authUrl)
        } else {
            EPOpenDoorsConfigurator.notifyAuthenticationUrlFailed(listener, EPError("NO_AUTHENTICATION_URL", "NO_AUTHENTICATION_URL"))
        }
    }
}
