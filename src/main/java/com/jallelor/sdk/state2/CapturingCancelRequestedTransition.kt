/*
 * Builds the Capturing-state handler for a user's cancel request, which moves the session to
 * Finished with a StopAndCancel side effect. CapturingStateDefinition creates one instance for the
 * Capturing builder and registers it for CancelRequested. The stored builder is used later, each
 * time the event arrives, to reach the builder-scoped transitionTo.
 */
package com.jallelor.sdk.state2

import com.jallelor.sdk.Canceler
import com.tinder.StateMachine
import kotlin.jvm.internal.Lambda

// Moves to Finished and reports a cancellation by the user.
internal class CapturingCancelRequestedTransition(private val transitionBuilder: StateMachine.GraphBuilder<SessionScope.State, SessionScope.Event, SessionScope.SideEffect>.StateDefinitionBuilder<SessionScope.State.Capturing>) : Lambda<StateMachine.Graph.State.TransitionTo<SessionScope.State, SessionScope.SideEffect>>(2), Function2<SessionScope.State.Capturing, SessionScope.Event.CancelRequested, StateMachine.Graph.State.TransitionTo<SessionScope.State, SessionScope.SideEffect>> {
    fun createCancelRequestedTransition(state: SessionScope.State.Capturing, event: SessionScope.Event.CancelRequested): StateMachine.Graph.State.TransitionTo<SessionScope.State, SessionScope.SideEffect> {
        // transitionTo is a member of the builder, so it can only be called inside
        // with(transitionBuilder).
        return with(transitionBuilder) {
            // The event's fields are never read, so the canceler is always USER, unlike
            // CapturingCanceledTransition, which takes it from its event.
            state.transitionTo(SessionScope.State.Finished, SessionScope.SideEffect.StopAndCancel(Canceler.USER))
        }
    }

    /**
     * The state machine calls invoke on a matching event. The Function2 type lets this object be
     * passed where a handler with a Capturing receiver and the event as argument is expected.
     */
    override fun invoke(state: SessionScope.State.Capturing, event: SessionScope.Event.CancelRequested): StateMachine.Graph.State.TransitionTo<SessionScope.State, SessionScope.SideEffect> {
        return createCancelRequestedTransition(state, event)
    }
}
