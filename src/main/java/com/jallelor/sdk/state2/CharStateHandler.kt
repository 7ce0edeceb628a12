package com.jallelor.sdk.state2

import com.tinder.StateMachine

/**
 * A start connects the session to its server.
 */
internal class CharStateHandler(
        private val stateBuilder: StateMachine.GraphBuilder<SessionScope.State2, SessionScope.State, SessionScope.AbortAction>.StateDefinitionBuilder<SessionScope.State2.Idle>
) : (SessionScope.State2.Idle, SessionScope.State.StartEvent) -> StateMachine.Graph.State.TransitionTo<SessionScope.State2, SessionScope.AbortAction> {
    override fun invoke(
            state: SessionScope.State2.Idle,
            event: SessionScope.State.StartEvent
    ): StateMachine.Graph.State.TransitionTo<SessionScope.State2, SessionScope.AbortAction> =
            with(stateBuilder) { state.transitionTo(SessionScope.State2.Ready, SessionScope.AbortAction.Background) }
}
