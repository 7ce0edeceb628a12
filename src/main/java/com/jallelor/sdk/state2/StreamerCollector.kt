/*
 * Translates streamer outcomes into SessionScope events and applies them to owner.stateMachine
 * inside the collecting coroutine, so transitions happen in the order the flow emits them and each
 * emit returns only after its transition call.
 */
package com.jallelor.sdk.state2

import com.jallelor.sdk.core.exception.NetworkException
import com.jallelor.sdk.result.Outcome
import com.jallelor.sdk.utils.logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

/**
 * Uses scope only for logging and owner only for its context and stateMachine.
 */
internal class StreamerCollector(
    private val scope: CoroutineScope,
    private val owner: SessionScope,
) : FlowCollector<Outcome> {
    override suspend fun emit(outcome: Outcome) {
        scope.logger.d("Received: streamer $outcome")
        // Each outcome maps to at most one event. A null result means this outcome causes no
        // transition.
        val event = when (outcome) {
            is Outcome.Opened -> SessionScope.Event.SocketOpened
            is Outcome.Waiting -> SessionScope.Event.Streaming
            is Outcome.Scored -> SessionScope.Event.Progress(outcome.value)
            is Outcome.Completed -> SessionScope.Event.Result(outcome.data)
            is Outcome.Closed -> SessionScope.Event.Disconnected
            is Outcome.SessionStarted -> SessionScope.Event.ProfileReceived(outcome.profile)
            is Outcome.Failed -> SessionScope.Event.Failed(outcome.error)
            is Outcome.TimedOut -> {
                // A timeout becomes the same Failed event as Outcome.Failed, carrying a
                // NetworkException built from owner.context.
                SessionScope.Event.Failed(NetworkException(owner.context, "Claim timeout, socket disconnected"))
            }
            else -> null
        }
        // Unmapped streamer events are ignored.
        if (event != null) {
            owner.stateMachine.transition(event)
        }
    }
}
