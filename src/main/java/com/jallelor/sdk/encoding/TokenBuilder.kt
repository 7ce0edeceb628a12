package com.jallelor.sdk.encoding

import com.jallelor.sdk.results.ProcessGraph

/**
 * The session token a request is sent under; a request that names none gives "".
 */
internal class TokenBuilder {
    fun buildToken(request: ProcessGraph): String = when (request) {
        is ProcessGraph.SessionPayload -> request.session.getToken()
        is ProcessGraph.Capture -> request.name
        is ProcessGraph.TokenHolder -> request.token ?: ""
        is ProcessGraph.CaptureWrapper, is ProcessGraph.Timestamped, is ProcessGraph.JsonHolder -> ""
    }
}
