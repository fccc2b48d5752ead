package com.drarefen.epos.provider.auth

import com.drarefen.epos.models.local.EPLoginCredential
import com.drarefen.epos.requests.EPRequest
import com.drarefen.epos.requests.EPRequestBuilder

object EPAuthenticatorRequest {

    /**
     * Logs in on the credential's primary server (or its backup): the credential's query is the
     * form body. The answer sets the session cookie.
     */
    @JvmStatic
    fun login(credential: EPLoginCredential, fromMainServer: Boolean): Int {
        val server = if (fromMainServer) credential.getPrimaryServer() else credential.getBackupServer().orEmpty()
        return EPRequestBuilder.create()
            .setMethod(EPRequest.Method.post)
            .headerContentTypeForm()
            .setWebServiceUrl(server)
            .setUrl("login")
            .setPostData(credential.query)
            .send()
    }
}
