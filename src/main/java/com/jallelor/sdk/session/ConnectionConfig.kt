/*
 * An immutable holder whose getters return the constructor's timeout and pin set exactly as
 * passed; the pin set is empty unless one is given.
 */
package com.jallelor.sdk.session

/**
 * How a face session connects to its stream server: the timeout, in seconds, for connecting and
 * for each awaited reply, and the server's certificate pins (base64 SHA-256 hashes; none: no
 * pinning).
 */
class ConnectionConfig(private val timeoutSeconds: Long, private val pins: Set<String> = emptySet()) {
    fun timeoutSeconds(): Long = timeoutSeconds

    fun pins(): Set<String> = pins
}
