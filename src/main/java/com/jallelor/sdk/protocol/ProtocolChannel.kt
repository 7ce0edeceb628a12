/*
 * Matches outgoing requests with the replies that come back on a protocol connection. sendRequest
 * takes each id from a shared counter, stores any callback under that id, then encodes and writes
 * the payload. The constructor routes dispatched replies to completeRequest, which runs and
 * removes the stored callback. One reply timer restarts when a callback is stored or a reply
 * leaves others pending; when it fires, onTimeout gets the last stored token.
 */
package com.jallelor.sdk.protocol

import com.jallelor.sdk.encoding.ProtocolEncoder
import com.jallelor.sdk.encoding.TokenBuilder
import com.jallelor.sdk.frame.ByteArrayEncoder
import com.jallelor.sdk.frame.MessageDispatcher
import com.jallelor.sdk.frame.TimeoutTimer
import com.jallelor.sdk.results.ClientRequest as Result
import com.jallelor.sdk.results.ServerMessage as Message
import com.jallelor.sdk.session.ConnectionConfig
import com.jallelor.sdk.frames.SentBytesCounter
import com.jallelor.sdk.websocket.ByteSink
import java.util.HashMap

internal class ProtocolChannel (
        config: ConnectionConfig,
        private val onTimeout: (String?) -> Unit,
        private val encoder: ProtocolEncoder,
        private val tokenBuilder: TokenBuilder,
        private val dispatcher: MessageDispatcher
) {
    private val maxRetries = 5

    private val byteEncoder = ByteArrayEncoder()
    private val stats = ChannelStats()

    /**
     * Keyed by request id. A reply with an unknown id finds no entry but still cancels or restarts
     * the timer.
     */
    private val pendingCallbacks = HashMap<Int, (Message.Reply) -> Unit>()

    /**
     * Seconds from the config are multiplied by 1000, so 30 becomes 30000.
     */
    private val replyTimer = TimeoutTimer(config.timeoutSeconds() * 1000)

    /**
     * Each request sent with a callback overwrites this, so a timeout reports the token of the
     * latest such request.
     */
    private var sessionToken: String? = null

    init {
        // Set in init, so replies are routed from the first dispatch onward.
        dispatcher.getHandlers()[Message.Reply::class] = { message ->
            deliverReply(message as Message.Reply)
        }
    }

    private fun setSessionToken(newToken: String) {
        sessionToken = newToken
    }

    fun advanceSequence(delta: Long) {
        byteEncoder.setTimestamp(byteEncoder.getTimestamp() + delta)
    }

    /**
     * Decodes incoming data and dispatches it; failures are passed to [onError].
     */
    fun receive(data: ByteArray, onError: (Exception) -> Unit) {
        try {
            val message = encoder.decode(data)
            dispatcher.dispatch(message)
        } catch (e: Exception) {
            // Failures in decoding and in dispatch both end up here, and nothing is rethrown.
            onError(e)
        }
    }

    fun sendRequest(
            request: Result,
            sink: ByteSink,
            limiter: SentBytesCounter?,
            callback: ((Message.Reply) -> Unit)?,
            onError: (Exception) -> Unit
    ) {
        val requestId = stats.requestIds.incrementAndGet()

        // Register callback and remember the request's token if a callback is provided
        callback?.let {
            // The callback is stored before the write, so it stays registered with the timer
            // running even if the write fails.
            registerCallback(requestId, it)
            setSessionToken(tokenBuilder.buildToken(request))
        }

        try {
            val payload = encoder.encodeRequest(request, requestId)
            sink.write(payload)
            // Bytes are counted only after a successful write.
            limiter?.add(payload.size)
        } catch (e: Exception) {
            onError(e)
        }
    }

    fun encryptPayload(data: ByteArray, isFinal: Boolean, key: String): ByteArray {
        return byteEncoder.encodeBytes(data, isFinal, key)
    }

    fun restartReplyTimer() {
        replyTimer.scheduleTimeout { reportToken() }
    }

    val maxRetryCount: Int
        get() = maxRetries
    val sequence: Long
        get() = byteEncoder.getTimestamp()
    val averageLatency: Double
        get() = stats.ratio

    /**
     * For example, index 10 and offset 4 give 10 / 4 * 0.5 = 1.25. An offset of zero gives
     * Infinity or NaN.
     */
    val averageRate: Double
        get() = stats.index.toDouble() / stats.offset * 0.5
    val pendingCount: Int
        get() = stats.level

    fun cancelReplyTimer() {
        replyTimer.cancelTimer()
    }

    fun resetPendingCount() {
        stats.getAndResetLevel()
    }

    fun advanceIndex() {
        stats.nextIndex()
    }

    fun setProgress(progress: Int) {
        // A value of 75 becomes 0.75, which averageLatency then returns.
        stats.setRatio(progress / 100.0)
    }

    fun recordEvent(num: Int) {
        stats.setOffset(num)
    }

    private fun registerCallback(id: Int, callback: (Message.Reply) -> Unit) {
        pendingCallbacks[id] = callback
        restartReplyTimer()
    }

    private fun completeRequest(reply: Message.Reply) {
        val callback = pendingCallbacks[reply.requestId]
        pendingCallbacks.remove(reply.requestId)

        // Stop the timer once no replies are pending, otherwise restart it
        if (pendingCallbacks.isEmpty())
            cancelReplyTimer()
        else
            restartReplyTimer()

        // Runs after removal and the timer update, so a callback that sends a new request restarts
        // the timer again.
        callback?.invoke(reply)
    }

    private fun deliverReply(message: Message.Reply) {
        completeRequest(message)
    }

    private fun reportToken() {
        onTimeout(sessionToken)
    }
}
