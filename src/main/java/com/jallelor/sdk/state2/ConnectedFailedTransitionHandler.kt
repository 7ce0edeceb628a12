/*
 * Produces the Connected-state response to Failed: Streamed is the next state, and a StopAndAbort
 * side effect holds the event's error. ConnectedStateDefinition registers one instance on the
 * Connected builder. createTransitionFromFailure enters that builder's scope to call transitionTo,
 * and invoke only forwards its p1 and p2 arguments.
 */
package com.jallelor.sdk.state2

import com.tinder.StateMachine

/**
 * Transition for a Connected state receiving Failed: it moves to Streamed and emits a
 * StopAndAbort action that carries the event's error.
 */
internal class ConnectedFailedTransitionHandler(
    private val builder: StateMachine.GraphBuilder<SessionScope.State, SessionScope.Event, SessionScope.SideEffect>.StateDefinitionBuilder<SessionScope.State.Connected>
) : ((SessionScope.State.Connected, SessionScope.Event.Failed) -> StateMachine.Graph.State.TransitionTo<SessionScope.State, SessionScope.SideEffect>) {
    override fun invoke(
        p1: SessionScope.State.Connected,
        p2: SessionScope.Event.Failed
    ): StateMachine.Graph.State.TransitionTo<SessionScope.State, SessionScope.SideEffect> {
        return createTransitionFromFailure(p1, p2)
    }

    fun createTransitionFromFailure(
        connected: SessionScope.State.Connected,
        failedEvent: SessionScope.Event.Failed
    ): StateMachine.Graph.State.TransitionTo<SessionScope.State, SessionScope.SideEffect> {
        // transitionTo is only available inside the builder's scope, so the call runs within it.
        return with(builder) {
            // The Connected cancel handler picks the same Streamed target, so the side-effect type
            // is what separates a failure from a cancel here.
            connected.transitionTo(
                SessionScope.State.Streamed,
                SessionScope.SideEffect.StopAndAbort(failedEvent.error)
            )
        }
    }
}
