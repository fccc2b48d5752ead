/*
 * Error callback that ignores every error, for places where a callback is required but unneeded.
 */
package com.drarefen.epos.extension.manager

import com.drarefen.epos.models.EPError
import com.drarefen.epos.requests.EPRequest

/**
 * Default no-op error callback
 */
internal object NoOpRequestErrorCallback : (EPRequest.Error?, EPError) -> Unit {
    override fun invoke(error: EPRequest.Error?, epError: EPError) {
    }
}
