/*
 * Builds the same Capturing-to-Streamed transition as CapturingStreamedTransition, as a plain
 * function-type object that holds the Capturing builder. When invoke runs, it enters that
 * builder's scope to call transitionTo and returns the result for the state machine to apply.
 */
package com.jallelor.sdk.state2

import com.tinder.StateMachine

/**
 * Handles a transition from "Capturing" state to "Streamed" state.
 *
 * @see [StateMachine.GraphBuilder.StateDefinitionBuilder.on]
 */
internal class CapturingStreamedTransitionHandler(
        private val stateBuilder: StateMachine.GraphBuilder<SessionScope.State, SessionScope.Event, SessionScope.SideEffect>.StateDefinitionBuilder<SessionScope.State.Capturing>
) : (SessionScope.State.Capturing, SessionScope.Event.CaptureStreamed) -> StateMachine.Graph.State.TransitionTo<SessionScope.State, SessionScope.SideEffect> {
    /**
     * State.Streamed and SideEffect.Streamed share a name, but they are separate values of the
     * State and SideEffect types.
     */
    override fun invoke(
            state: SessionScope.State.Capturing,
            event: SessionScope.Event.CaptureStreamed
    ): StateMachine.Graph.State.TransitionTo<SessionScope.State, SessionScope.SideEffect> {
        // CaptureStreamed while Capturing leads to Streamed, with a side effect that carries nothing. Failed
        // events lead to Finished instead.
        return with(stateBuilder) { state.transitionTo(SessionScope.State.Streamed, SessionScope.SideEffect.Streamed) }

    }
}
