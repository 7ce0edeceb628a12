package com.jallelor.sdk.state2

import com.jallelor.sdk.core.exception.NetworkException
import com.jallelor.sdk.result.Outcome
import com.jallelor.sdk.utils.logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

/**
 * Turns streamer outcomes into session state transitions, one outcome at a time, in arrival order.
 */
internal class StreamerCollector(
    private val scope: CoroutineScope,
    private val owner: SessionScope,
) : FlowCollector<Outcome> {
    override suspend fun emit(streamer: Outcome) {
        scope.logger.d("Received: streamer $streamer")
        // Each outcome maps to at most one state. A null result means this outcome causes no
        // transition.
        val event = when (streamer) {
            is Outcome.Pending -> SessionScope.State.CancelEvent
            is Outcome.Waiting -> SessionScope.State.Streaming
            is Outcome.Scored -> SessionScope.State.DoubleValue(streamer.value)
            is Outcome.Completed -> SessionScope.State.Result(streamer.data)
            is Outcome.Cancelled -> SessionScope.State.Disconnected
            is Outcome.Connected -> SessionScope.State.Ready(streamer.source)
            is Outcome.Failed -> SessionScope.State.Failed(streamer.error)
            is Outcome.Starting -> {
                SessionScope.State.Failed(NetworkException(owner.context, "Claim timeout, socket disconnected"))
            }
            else -> null
        }
        // Unmapped streamer events are ignored.
        if (event != null) {
            // Each transition runs while this emit is suspended, so the next outcome waits until
            // it completes.
            owner.stateMachine.transition(event)
        }
    }
}
