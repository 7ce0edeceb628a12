package com.jallelor.sdk.state2

import com.tinder.StateMachine

/**
 * A session that fails before it started only reports the error.
 */
internal class IfActionHandler(
        private val stateBuilder: StateMachine.GraphBuilder<SessionScope.State2, SessionScope.State, SessionScope.AbortAction>.StateDefinitionBuilder<SessionScope.State2.Idle>
) : (SessionScope.State2.Idle, SessionScope.State.Failed) -> StateMachine.Graph.State.TransitionTo<SessionScope.State2, SessionScope.AbortAction> {
    override fun invoke(
            state: SessionScope.State2.Idle,
            event: SessionScope.State.Failed
    ): StateMachine.Graph.State.TransitionTo<SessionScope.State2, SessionScope.AbortAction> =
            with(stateBuilder) { state.transitionTo(SessionScope.State2.Finished, SessionScope.AbortAction.Failed(event.error)) }
}
