package com.jallelor.sdk.state2

import com.tinder.StateMachine

/**
 * Handles a transition from "Paused" state to "Finished" state.
 *
 * @see [StateMachine.GraphBuilder.StateDefinitionBuilder.on]
 */
internal class PausedCanceledTransitionHandler(
        private val stateBuilder: StateMachine.GraphBuilder<SessionScope.State2, SessionScope.State, SessionScope.AbortAction>.StateDefinitionBuilder<SessionScope.State2.Paused>
) : (SessionScope.State2.Paused, SessionScope.State.Canceled) -> StateMachine.Graph.State.TransitionTo<SessionScope.State2, SessionScope.AbortAction> {
    override fun invoke(
            state: SessionScope.State2.Paused,
            event: SessionScope.State.Canceled
    ): StateMachine.Graph.State.TransitionTo<SessionScope.State2, SessionScope.AbortAction> {
        // Cancelling while Paused also ends in Finished. The event's canceler is passed into the
        // side effect, and nothing else from the event is used.
        return with(stateBuilder) { state.transitionTo(SessionScope.State2.Finished, SessionScope.AbortAction.Canceled(event.canceler)) }

    }
}
