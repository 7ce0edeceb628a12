/*
 * Supplies the Connected state's transitions as a function of its builder: invoke hands the
 * builder to a private extension that registers three handler objects. Each handler is built with
 * that same builder. ProfileReceived moves on to Capturing, while Canceled and Failed both go to
 * Streamed.
 */
package com.jallelor.sdk.state2

import com.tinder.StateMachine

/**
 * Registers the event transitions of the "Connected" state.
 */
internal object ConnectedStateDefinition : (StateMachine.GraphBuilder<SessionScope.State, SessionScope.Event, SessionScope.SideEffect>.StateDefinitionBuilder<SessionScope.State.Connected>) -> Unit {
    override fun invoke(stateBuilder: StateMachine.GraphBuilder<SessionScope.State, SessionScope.Event, SessionScope.SideEffect>.StateDefinitionBuilder<SessionScope.State.Connected>) {
        stateBuilder.registerTransitions()
    }

    /**
     * Only ProfileReceived, Canceled and Failed events lead out of Connected; no other event has a handler
     * registered here.
     */
    private fun StateMachine.GraphBuilder<SessionScope.State, SessionScope.Event, SessionScope.SideEffect>.StateDefinitionBuilder<SessionScope.State.Connected>.registerTransitions() {
        // Each handler gets this builder because transitionTo is a member of it and can only be
        // called in its scope.
        on<SessionScope.Event.ProfileReceived>(ConnectedProfileReceivedTransitionHandler(stateBuilder = this))
        on<SessionScope.Event.Canceled>(ConnectedCanceledTransitionHandler(this))
        on<SessionScope.Event.Failed>(ConnectedFailedTransitionHandler(this))
    }
}
