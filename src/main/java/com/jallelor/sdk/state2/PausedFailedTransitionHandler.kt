package com.jallelor.sdk.state2

import com.tinder.StateMachine

/**
 * Handles a transition from "Paused" state to "Finished" state.
 *
 * @see [StateMachine.GraphBuilder.StateDefinitionBuilder.on]
 */
internal class PausedFailedTransitionHandler(
        private val stateBuilder: StateMachine.GraphBuilder<SessionScope.State2, SessionScope.State, SessionScope.AbortAction>.StateDefinitionBuilder<SessionScope.State2.Paused>
) : (SessionScope.State2.Paused, SessionScope.State.Failed) -> StateMachine.Graph.State.TransitionTo<SessionScope.State2, SessionScope.AbortAction> {
    override fun invoke(
            state: SessionScope.State2.Paused,
            event: SessionScope.State.Failed
    ): StateMachine.Graph.State.TransitionTo<SessionScope.State2, SessionScope.AbortAction> {
        // A failure while Paused ends in Finished, not Failed. The Rejected side effect carries
        // the event's error, the only field of the event that is read.
        return with(stateBuilder) { state.transitionTo(SessionScope.State2.Finished, SessionScope.AbortAction.Rejected(event.error)) }

    }
}
