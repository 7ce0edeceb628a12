/*
 * Builds the same Finished transition with StopAndCancel as CapturingCanceledTransition, but as a
 * plain function-type object instead of a Lambda subclass. Its stored Capturing builder gives
 * access to transitionTo when invoke runs.
 */
package com.jallelor.sdk.state2

import com.tinder.StateMachine

/**
 * Handles a transition from "Capturing" state to "Finished" state.
 *
 * @see [StateMachine.GraphBuilder.StateDefinitionBuilder.on]
 */
internal class CapturingCanceledTransitionHandler(
        private val stateBuilder: StateMachine.GraphBuilder<SessionScope.State, SessionScope.Event, SessionScope.SideEffect>.StateDefinitionBuilder<SessionScope.State.Capturing>
) : (SessionScope.State.Capturing, SessionScope.Event.Canceled) -> StateMachine.Graph.State.TransitionTo<SessionScope.State, SessionScope.SideEffect> {
    /**
     * This returns a TransitionTo rather than applying it; the state machine changes the state and
     * delivers the side effect itself.
     */
    override fun invoke(
            state: SessionScope.State.Capturing,
            event: SessionScope.Event.Canceled
    ): StateMachine.Graph.State.TransitionTo<SessionScope.State, SessionScope.SideEffect> {
        // Cancelling while Capturing also ends in Finished. The event's canceler is passed into the
        // side effect, and nothing else from the event is used.
        return with(stateBuilder) { state.transitionTo(SessionScope.State.Finished, SessionScope.SideEffect.StopAndCancel(event.canceler)) }

    }
}
