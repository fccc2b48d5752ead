/*
 * Requests the setup at path setup with the builder's default method.
 */
package com.drarefen.epos.provider.setup

import com.drarefen.epos.requests.EPRequestBuilder

object EPSetupRequest {
    @JvmStatic
    fun startGetSetup(): Int = EPRequestBuilder.create().setUrl("setup").send()
}
