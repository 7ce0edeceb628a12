package com.jallelor.sdk.state2

import com.tinder.StateMachine

/**
 * Handles a transition from "Paused" state to "Stopped" state.
 *
 * @see [StateMachine.GraphBuilder.StateDefinitionBuilder.on]
 */
internal class PausedIdleTransitionHandler(
        private val stateBuilder: StateMachine.GraphBuilder<SessionScope.State2, SessionScope.State, SessionScope.AbortAction>.StateDefinitionBuilder<SessionScope.State2.Paused>
) : (SessionScope.State2.Paused, SessionScope.State.Idle2) -> StateMachine.Graph.State.TransitionTo<SessionScope.State2, SessionScope.AbortAction> {
    override fun invoke(
            state: SessionScope.State2.Paused,
            event: SessionScope.State.Idle2
    ): StateMachine.Graph.State.TransitionTo<SessionScope.State2, SessionScope.AbortAction> {
        // Idle2 while Paused leads to Stopped, with a side effect that carries nothing. Failed
        // events lead to Finished instead.
        return with(stateBuilder) { state.transitionTo(SessionScope.State2.Stopped, SessionScope.AbortAction.InitialisingSocket) }

    }
}
