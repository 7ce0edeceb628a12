/*
 * Builds Streamed's reaction to Event.Idle: the state does not change, and a Streaming side effect
 * sends the Streaming telemetry through sendTelemetry and emits JalleLorState.Streaming.
 */
package com.jallelor.sdk.state2

import com.tinder.StateMachine

internal class StreamedIdleTransitionHandler(private val builder: StateMachine.GraphBuilder<SessionScope.State, SessionScope.Event, SessionScope.SideEffect>.StateDefinitionBuilder<SessionScope.State.Streamed>) :
    Function2<SessionScope.State.Streamed, SessionScope.Event.Idle, StateMachine.Graph.State.TransitionTo<SessionScope.State, SessionScope.SideEffect>> {
    /**
     * Event.Idle carries no data, so every Idle yields an identical side effect, and
     * handleSideEffect runs each one again.
     */
    override fun invoke(p1: SessionScope.State.Streamed, p2: SessionScope.Event.Idle) = handleIdle(p1, p2)

    fun handleIdle(
        state: SessionScope.State.Streamed,
        event: SessionScope.Event.Idle,
    ): StateMachine.Graph.State.TransitionTo<SessionScope.State, SessionScope.SideEffect> {
        // Idle keeps the machine in Streamed; dontTransition only emits Streaming, so repeated
        // Idle events never change state.
        return with(builder) { state.dontTransition(SessionScope.SideEffect.Streaming) }
    }
}
