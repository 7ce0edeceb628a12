/*
 * A one-method outlet that accepts encoded message bytes.
 */
package com.jallelor.sdk.websocket

/**
 * Where an encoded message is written: the session's socket.
 */
interface ByteSink {
    fun write(bytes: ByteArray)
}
