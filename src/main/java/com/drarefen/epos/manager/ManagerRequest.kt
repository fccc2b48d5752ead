package com.drarefen.epos.manager

import com.drarefen.epos.extension.request as subscribe
import com.drarefen.epos.models.EPError
import com.drarefen.epos.requests.EPRequest

/**
 * Int.request in the form the Kotlin managers call it, the request id first.
 */
internal fun request(
    request: Int,
    onSuccess: (String) -> Unit = {},
    onError: (EPRequest.Error?, EPError) -> Unit = { _, _ -> }
): Int = request.subscribe(onSuccess, onError)
