/*
 * Builds the Capturing-state response to Failed as a plain function object: Finished is the next
 * state and StopAndAbort carries the event's error, the same pair CapturingFailedTransition
 * produces. It keeps only the Capturing builder, whose scope supplies transitionTo whenever invoke
 * runs.
 */
package com.jallelor.sdk.state2

import com.tinder.StateMachine

/**
 * Handles a transition from "Capturing" state to "Finished" state.
 *
 * @see [StateMachine.GraphBuilder.StateDefinitionBuilder.on]
 */
internal class CapturingFailedTransitionHandler(
        private val stateBuilder: StateMachine.GraphBuilder<SessionScope.State, SessionScope.Event, SessionScope.SideEffect>.StateDefinitionBuilder<SessionScope.State.Capturing>
) : (SessionScope.State.Capturing, SessionScope.Event.Failed) -> StateMachine.Graph.State.TransitionTo<SessionScope.State, SessionScope.SideEffect> {
    /**
     * The state argument serves only as the receiver of transitionTo; its contents do not affect
     * the result.
     */
    override fun invoke(
            state: SessionScope.State.Capturing,
            event: SessionScope.Event.Failed
    ): StateMachine.Graph.State.TransitionTo<SessionScope.State, SessionScope.SideEffect> {
        // A failure while Capturing ends in Finished. The StopAndAbort side effect carries
        // the event's error, the only field of the event that is read.
        return with(stateBuilder) { state.transitionTo(SessionScope.State.Finished, SessionScope.SideEffect.StopAndAbort(event.error)) }

    }
}
