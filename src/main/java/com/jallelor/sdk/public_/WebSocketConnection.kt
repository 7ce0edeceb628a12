/*
 * Wraps one OkHttp WebSocket as a ByteSink. connect opens it with a listener, write sends each
 * byte array as one binary message, and close ends it.
 */
package com.jallelor.sdk.public_

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import com.jallelor.sdk.websocket.ByteSink

import okio.ByteString.Companion.toByteString

class WebSocketConnection(private val client: OkHttpClient, private val request: Request) : ByteSink {

    /**
     * connect must run first; write or close before it throws UninitializedPropertyAccessException.
     */
    private lateinit var webSocket: WebSocket

    fun close(reason: String?) {
        // 1000 is the WebSocket normal-closure code.
        webSocket.close(1000, reason)
        // Also stops the client's dispatcher, so this OkHttpClient can't start new calls
        // afterwards.
        client.dispatcher.executorService.shutdown()
    }

    fun connect(listener: WebSocketListener) {
        // newWebSocket starts connecting in the background and returns at once; the listener's
        // callbacks then run on OkHttp's threads.
        webSocket = client.newWebSocket(request, listener)
    }

    override fun write(bytes: ByteArray) {
        webSocket.send(bytes.toByteString())
    }
}
