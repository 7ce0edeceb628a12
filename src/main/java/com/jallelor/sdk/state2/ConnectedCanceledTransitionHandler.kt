/*
 * Produces the Connected-state response to Canceled: the session goes to Streamed, and a
 * StopAndCancel side effect carries the event's canceler. ConnectedStateDefinition registers it on
 * the Connected builder. The machine calls invoke, which forwards its p1 and p2 arguments to
 * createTransitionFromCancel.
 */
package com.jallelor.sdk.state2

import com.tinder.StateMachine

/**
 * Transition for a Connected state receiving Canceled: it moves to Streamed and emits a
 * StopAndCancel action that carries the event's canceler.
 */
internal class ConnectedCanceledTransitionHandler(
    private val builder: StateMachine.GraphBuilder<SessionScope.State, SessionScope.Event, SessionScope.SideEffect>.StateDefinitionBuilder<SessionScope.State.Connected>
) : ((SessionScope.State.Connected, SessionScope.Event.Canceled) -> StateMachine.Graph.State.TransitionTo<SessionScope.State, SessionScope.SideEffect>) {
    override fun invoke(
        p1: SessionScope.State.Connected,
        p2: SessionScope.Event.Canceled
    ): StateMachine.Graph.State.TransitionTo<SessionScope.State, SessionScope.SideEffect> {
        return createTransitionFromCancel(p1, p2)
    }

    fun createTransitionFromCancel(
        connected: SessionScope.State.Connected,
        cancelEvent: SessionScope.Event.Canceled
    ): StateMachine.Graph.State.TransitionTo<SessionScope.State, SessionScope.SideEffect> {
        // transitionTo is only available inside the builder's scope, so the call runs within it.
        return with(builder) {
            // Example: a Canceled event with canceler USER while Connected gives
            // TransitionTo(Streamed, StopAndCancel(USER)); the canceler is passed through
            // unchanged.
            connected.transitionTo(
                SessionScope.State.Streamed,
                SessionScope.SideEffect.StopAndCancel(cancelEvent.canceler)
            )
        }
    }
}
