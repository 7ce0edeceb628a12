package com.jallelor.sdk.network

internal class TimeoutForwarder(private val receiver: SocketSession) : (String?) -> Unit {
    override fun invoke(token: String?) {
        // Forwards the token, null included, to the session bound at construction.
        receiver.onTimeout(token)
    }
}
