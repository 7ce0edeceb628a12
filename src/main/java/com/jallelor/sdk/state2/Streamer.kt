/*
 * Runs one session's connection on Dispatchers.IO. From construction it collects the session's
 * non-null messages through a MessageRelay and its integer values through an IntCollector, and it
 * reports outcomes on a shared flow. One AtomicBoolean, finished, gates every outcome: onOutcome
 * emits only while it is false, and onTimeout, onAbort, doStop and handleCoroutineException set
 * it, after which nothing more is emitted. The companion extensions build close reasons, such as
 * "abort: " followed by the exception's simple class name.
 */
package com.jallelor.sdk.state2

import android.content.Context
import com.jallelor.sdk.Canceler
import com.jallelor.sdk.core.exception.JalleLorException
import com.jallelor.sdk.core.exception.NetworkException
import com.jallelor.sdk.frames.SentBytesCounter
import com.jallelor.sdk.network.SocketSession
import com.jallelor.sdk.result.Message
import com.jallelor.sdk.result.Outcome
import com.jallelor.sdk.session.ConnectionConfig
import com.jallelor.sdk.session.IntCollector
import com.jallelor.sdk.session.MessageRelay
import com.jallelor.sdk.session.StreamerActionCollector
import com.jallelor.sdk.utils.BaseCoroutineScope
import java.util.concurrent.atomic.AtomicBoolean
import java.util.function.IntConsumer
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

/**
 * The streamer of a face session: from its start it sends each message of the session, in order,
 * to the stream server at url through its socket, and reports what comes back as outcomes. The
 * first final outcome (result, failure, claim timeout, server close) ends it; nothing is reported
 * after that.
 */
internal class Streamer(
    private val context: Context,
    url: String,
    token: String,
    config: ConnectionConfig,
    messages: Flow<Message?>,
    private val outcomes: MutableSharedFlow<Outcome?>,
    values: Flow<Int?>,
    limiter: SentBytesCounter?
) : BaseCoroutineScope(Dispatchers.IO) {
    private var lastStamp: Long = -1

    val socket = SocketSession(context, url, token, config, this, limiter)

    val messageCollector = StreamerActionCollector(this, this)

    /** Each value the host sets becomes the priority of the frames sent after it. */
    val intSink = IntConsumer { socket.priority = it }

    /**
     * Declared before init, so it exists before the collectors start. getAndSet in onTimeout lets
     * only the first terminal call emit an outcome and close the socket.
     */
    private val finished = AtomicBoolean()

    init {
        launch(start = CoroutineStart.UNDISPATCHED) { messages.filterNotNull().collect(MessageRelay(this@Streamer)) }
        launch(start = CoroutineStart.UNDISPATCHED) { values.collect(IntCollector(this@Streamer)) }
    }

    fun onOutcome(outcome: Outcome) {
        if (!finished.get()) {
            outcomes.tryEmit(outcome)
        }
    }

    /**
     * Ends the session with this outcome and closes the socket.
     */
    fun onTimeout(outcome: Outcome) {
        // getAndSet checks and sets in one step, so two concurrent calls cannot both emit, and a
        // call after onAbort or doStop does nothing.
        if (!finished.getAndSet(true)) {
            outcomes.tryEmit(outcome)
            socket.sendClose(null)
        }
    }

    /** The session gave up on its own; it gets no outcome after this. */
    fun onAbort(e: JalleLorException) {
        // Unlike onTimeout, it neither emits an outcome nor closes the socket.
        finished.set(true)
    }

    /** A message that could not be sent ends the session as failed. */
    override fun handleCoroutineException(context: CoroutineContext, exception: Throwable) {
        // this.context is the Android Context field, because the parameter named context is the
        // coroutine context. Any error that is not a JalleLorException becomes a NetworkException
        // built from its toString.
        onTimeout(Outcome.Failed(exception as? JalleLorException ?: NetworkException(this.context, exception.toString())))
    }

    /**
     * Stopping emits no outcome: finished is set before the close, so nothing reported afterwards
     * gets through onOutcome.
     */
    override fun doStop() {
        finished.set(true)
        socket.sendClose(null)
    }

    /**
     * The empty companion object lets extensions be declared on Streamer.Companion.
     */
    companion object
}

/** The close reason of a session that gave up on an error. */
internal fun Streamer.Companion.reasonFor(e: JalleLorException): String = "abort: ${e.javaClass.simpleName}"

/** The close reason of a canceled session. */
internal fun Streamer.Companion.reasonForCancel(canceler: Canceler): String = "cancel: ${canceler.name}"
