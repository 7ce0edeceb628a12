/*
 * Provides the Capturing-state handler for Canceled events, which ends the session in Finished and
 * passes the event's canceler to a StopAndCancel side effect. The builder captured at construction
 * is only used when invoke runs. CapturingStateDefinition registers one instance for every
 * Canceled event seen while Capturing.
 */
package com.jallelor.sdk.state2

import com.tinder.StateMachine
import kotlin.jvm.internal.Lambda

// Moves to Finished and reports a cancellation by the event's canceler.
internal class CapturingCanceledTransition(private val transitionBuilder: StateMachine.GraphBuilder<SessionScope.State, SessionScope.Event, SessionScope.SideEffect>.StateDefinitionBuilder<SessionScope.State.Capturing>) : Lambda<StateMachine.Graph.State.TransitionTo<SessionScope.State, SessionScope.SideEffect>>(2), Function2<SessionScope.State.Capturing, SessionScope.Event.Canceled, StateMachine.Graph.State.TransitionTo<SessionScope.State, SessionScope.SideEffect>> {
    /**
     * transitionTo resolves on the Capturing builder, so this only works for Capturing.
     */
    fun createCanceledTransition(state: SessionScope.State.Capturing, event: SessionScope.Event.Canceled): StateMachine.Graph.State.TransitionTo<SessionScope.State, SessionScope.SideEffect> {
        return with(transitionBuilder) {
            // The event's canceler is passed on unchanged, so this path can report cancellers
            // other than the USER that CapturingCancelRequestedTransition fixes.
            state.transitionTo(SessionScope.State.Finished, SessionScope.SideEffect.StopAndCancel(event.canceler))
        }
    }

    /**
     * The state machine calls this for each Canceled that arrives in Capturing. The class holds
     * only the builder, so calls share no state.
     */
    override fun invoke(state: SessionScope.State.Capturing, event: SessionScope.Event.Canceled): StateMachine.Graph.State.TransitionTo<SessionScope.State, SessionScope.SideEffect> {
        return createCanceledTransition(state, event)
    }
}
