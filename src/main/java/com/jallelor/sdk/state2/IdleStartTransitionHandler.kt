/*
 * Builds Idle's reaction to Start: the machine moves to Connecting, and the Connect side effect
 * makes handleSideEffect emit Message.Connect on the session's message stream.
 */
package com.jallelor.sdk.state2

import com.tinder.StateMachine

/**
 * A start connects the session to its server.
 */
internal class IdleStartTransitionHandler(
        private val stateBuilder: StateMachine.GraphBuilder<SessionScope.State, SessionScope.Event, SessionScope.SideEffect>.StateDefinitionBuilder<SessionScope.State.Idle>
) : (SessionScope.State.Idle, SessionScope.Event.Start) -> StateMachine.Graph.State.TransitionTo<SessionScope.State, SessionScope.SideEffect> {
    /**
     * Start carries no data, so every Start that reaches Idle yields this same transition.
     */
    override fun invoke(
            state: SessionScope.State.Idle,
            event: SessionScope.Event.Start
    ): StateMachine.Graph.State.TransitionTo<SessionScope.State, SessionScope.SideEffect> =
            with(stateBuilder) { state.transitionTo(SessionScope.State.Connecting, SessionScope.SideEffect.Connect) }
}
