/*
 * Supplies the Capturing-state handler for Failed events: the session moves to Finished, and a
 * StopAndAbort side effect carries the event's error to whoever observes transitions.
 * CapturingStateDefinition registers one instance per Capturing builder. invoke only forwards to
 * createFailedTransition, which uses that builder's scope to call transitionTo.
 */
package com.jallelor.sdk.state2

import com.tinder.StateMachine
import kotlin.jvm.internal.Lambda

// Moves to Finished and reports the event's error as an abort.
internal class CapturingFailedTransition(private val transitionBuilder: StateMachine.GraphBuilder<SessionScope.State, SessionScope.Event, SessionScope.SideEffect>.StateDefinitionBuilder<SessionScope.State.Capturing>) : Lambda<StateMachine.Graph.State.TransitionTo<SessionScope.State, SessionScope.SideEffect>>(2), Function2<SessionScope.State.Capturing, SessionScope.Event.Failed, StateMachine.Graph.State.TransitionTo<SessionScope.State, SessionScope.SideEffect>> {
    /**
     * The target state matches the cancel transitions, so only the side effect tells an abort
     * apart.
     */
    fun createFailedTransition(state: SessionScope.State.Capturing, event: SessionScope.Event.Failed): StateMachine.Graph.State.TransitionTo<SessionScope.State, SessionScope.SideEffect> {
        // Example: a Failed event carrying exception E while Capturing yields
        // TransitionTo(Finished, StopAndAbort(E)).
        return with(transitionBuilder) {
            // The error is passed on from the event as it is.
            state.transitionTo(SessionScope.State.Finished, SessionScope.SideEffect.StopAndAbort(event.error))
        }
    }

    /**
     * The arity 2 given to Lambda matches these two parameters.
     */
    override fun invoke(state: SessionScope.State.Capturing, event: SessionScope.Event.Failed): StateMachine.Graph.State.TransitionTo<SessionScope.State, SessionScope.SideEffect> {
        return createFailedTransition(state, event)
    }
}
