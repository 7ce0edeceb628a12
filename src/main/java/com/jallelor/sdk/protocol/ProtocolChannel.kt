package com.jallelor.sdk.protocol

import com.jallelor.sdk.encoding.ProtocolEncoder
import com.jallelor.sdk.encoding.TokenBuilder
import com.jallelor.sdk.frame.ByteArrayEncoder
import com.jallelor.sdk.frame.MessageDispatcher
import com.jallelor.sdk.frame.TimeoutTimer
import com.jallelor.sdk.results.ClientRequest as Result
import com.jallelor.sdk.results.ServerMessage as Message
import com.jallelor.sdk.session.ConnectionConfig
import com.jallelor.sdk.frames.UploadLimiter
import com.jallelor.sdk.websocket.ByteSink
import java.util.HashMap

internal class ProtocolChannel (
        config: ConnectionConfig,
        private val onMessage: (String?) -> Unit,
        private val encoder: ProtocolEncoder,
        private val tokenBuilder: TokenBuilder,
        private val transport: MessageDispatcher
) {
    private val maxRetries = 5

    private val byteEncoder = ByteArrayEncoder()
    private val metrics = CameraState()

    private val pendingCallbacks = HashMap<Int, (Message.Reply) -> Unit>()

    /**
     * Seconds become milliseconds, e.g. 30 gives 30000.
     */
    private val scheduler = TimeoutTimer(config.timeoutSeconds() * 1000)

    private var sessionToken: String? = null

    init {
        transport.getHandlers()[Message.Reply::class] = { message ->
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
     * Sends data without registering a reply callback; failures are passed to [onError].
     */
    fun sendFrame(data: ByteArray, onError: (Exception) -> Unit) {
        try {
            val encoded = encoder.encode(data)
            transport.dispatch(encoded)
        } catch (e: Exception) {
            onError(e)
        }
    }

    fun sendRequest(
            request: Result,
            sink: ByteSink,
            limiter: UploadLimiter?,
            callback: ((Message.Reply) -> Unit)?,
            onError: (Exception) -> Unit
    ) {
        val requestId = metrics.counter.incrementAndGet()

        // Register callback and remember the request's token if a callback is provided
        callback?.let {
            registerCallback(requestId, it)
            setSessionToken(tokenBuilder.buildToken(request))
        }

        try {
            val payload = encoder.encodeRequest(request, requestId)
            sink.write(payload)
            // The limiter is charged only after a successful write.
            limiter?.writeByte(payload.size)
        } catch (e: Exception) {
            onError(e)
        }
    }

    fun encryptPayload(data: ByteArray, isFinal: Boolean, key: String): ByteArray {
        return byteEncoder.encodeBytes(data, isFinal, key)
    }

    fun scheduleReports() {
        // Each call restarts the timeout. When it fires, the latest session token is reported.
        scheduler.scheduleTimeout { reportToken() }
    }

    val maxRetryCount: Int
        get() = maxRetries
    val sequence: Long
        get() = byteEncoder.getTimestamp()
    val averageLatency: Double
        get() = metrics.ratio

    /**
     * Example: index 10 and offset 4 give 10 / 4 * 0.5 = 1.25.
     */
    val averageRate: Double
        get() = metrics.index.toDouble() / metrics.offset * 0.5
    val pendingCount: Int
        get() = metrics.level

    fun flushScheduler() {
        scheduler.cancelTimer()
    }

    fun resetStats() {
        metrics.getAndUpdateLevel()
    }

    fun clearStats() {
        metrics.nextIndex()
    }

    fun setProgress(progress: Int) {
        // Dividing by 100.0 keeps the fraction, e.g. 50 gives 0.5.
        metrics.setRatio(progress / 100.0)
    }

    fun recordEvent(num: Int) {
        metrics.setOffset(num)
    }

    private fun registerCallback(id: Int, callback: (Message.Reply) -> Unit) {
        pendingCallbacks[id] = callback
        scheduleReports()
    }

    private fun completeRequest(reply: Message.Reply) {
        // Replies are matched to callbacks by their count, which equals the requestId they were
        // sent with. The entry is removed first, so a repeated reply finds nothing.
        val callback = pendingCallbacks[reply.requestId]
        pendingCallbacks.remove(reply.requestId)

        // Stop the timer once no replies are pending, otherwise restart it
        if (pendingCallbacks.isEmpty())
            flushScheduler()
        else
            scheduleReports()

        // The callback runs only after the timer is stopped or restarted. A reply with an unknown
        // id invokes nothing but still adjusts the timer.
        callback?.invoke(reply)
    }

    private fun deliverReply(message: Message.Reply) {
        completeRequest(message)
    }

    private fun reportToken() {
        onMessage(sessionToken)
    }
}
