/*
 * Maps each kind of client request to the token string it is sent under, using one when over the
 * request's type.
 */
package com.jallelor.sdk.encoding

import com.jallelor.sdk.results.ClientRequest

/**
 * The session token a request is sent under; a request that names none gives "".
 */
internal class TokenBuilder {
    /**
     * The when has no else branch, so a new request subtype will not compile until it gets a case
     * here.
     */
    fun buildToken(request: ClientRequest): String = when (request) {
        is ClientRequest.SessionPayload -> request.attestation.getToken()
        is ClientRequest.Capture -> request.token
        is ClientRequest.Claim -> request.token ?: ""
        is ClientRequest.Light, is ClientRequest.Timestamped, is ClientRequest.Telemetry -> ""
    }
}
