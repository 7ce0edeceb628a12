package com.jallelor.sdk.state2

import com.jallelor.sdk.Canceler
import com.tinder.StateMachine
import kotlin.jvm.internal.Lambda

// Moves to NewState and reports a cancellation by the user.
internal class BreakTransition(private val transitionBuilder: StateMachine.GraphBuilder<SessionScope.State2, SessionScope.State, SessionScope.AbortAction>.StateDefinitionBuilder<SessionScope.State2.Paused>) : Lambda<StateMachine.Graph.State.TransitionTo<SessionScope.State2, SessionScope.AbortAction>>(2), Function2<SessionScope.State2.Paused, SessionScope.State.BreakEvent, StateMachine.Graph.State.TransitionTo<SessionScope.State2, SessionScope.AbortAction>> {
    fun createBreakTransition(ifState: SessionScope.State2.Paused, event: SessionScope.State.BreakEvent): StateMachine.Graph.State.TransitionTo<SessionScope.State2, SessionScope.AbortAction> {
        // transitionTo is a member of the builder, so it can only be called inside
        // with(transitionBuilder).
        return with(transitionBuilder) {
            // The event's fields are never read, so the canceler is always USER, unlike
            // ForTransition, which takes it from its event.
            ifState.transitionTo(SessionScope.State2.Finished, SessionScope.AbortAction.Canceled(Canceler.USER))
        }
    }

    override fun invoke(ifState: SessionScope.State2.Paused, breakEvent: SessionScope.State.BreakEvent): StateMachine.Graph.State.TransitionTo<SessionScope.State2, SessionScope.AbortAction> {
        return createBreakTransition(ifState, breakEvent)
    }
}
