package com.jallelor.sdk.network

internal class TimeoutForwarder(private val receiver: SocketSession) : (String?) -> Unit {
    override fun invoke(s: String?) {
        // Forwards the string, null included, to the session bound at construction.
        receiver.onTimeout(s)
    }
}
