package com.drarefen.epos.provider.history

import com.drarefen.epos.requests.EPRequestBuilder

object EPHistoryRequest {
    /**
     * The execution history of the setup.
     */
    @JvmStatic
    fun getHistory(): Int = EPRequestBuilder.create().setUrl("history", "executions").send()
}
