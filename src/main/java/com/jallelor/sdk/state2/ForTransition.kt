package com.jallelor.sdk.state2

import com.tinder.StateMachine
import kotlin.jvm.internal.Lambda

// Moves to NewState and reports a cancellation by the event's canceler.
internal class ForTransition(private val transitionBuilder: StateMachine.GraphBuilder<SessionScope.State2, SessionScope.State, SessionScope.AbortAction>.StateDefinitionBuilder<SessionScope.State2.Paused>) : Lambda<StateMachine.Graph.State.TransitionTo<SessionScope.State2, SessionScope.AbortAction>>(2), Function2<SessionScope.State2.Paused, SessionScope.State.Canceled, StateMachine.Graph.State.TransitionTo<SessionScope.State2, SessionScope.AbortAction>> {
    /**
     * transitionTo resolves on the IfState builder, so this only works for IfState.
     */
    fun createForTransition(ifState: SessionScope.State2.Paused, forEvent: SessionScope.State.Canceled): StateMachine.Graph.State.TransitionTo<SessionScope.State2, SessionScope.AbortAction> {
        return with(transitionBuilder) {
            // The event's canceler is passed on unchanged, so this path can report cancellers
            // other than the USER that BreakTransition fixes.
            ifState.transitionTo(SessionScope.State2.Finished, SessionScope.AbortAction.Canceled(forEvent.canceler))
        }
    }

    override fun invoke(ifState: SessionScope.State2.Paused, forEvent: SessionScope.State.Canceled): StateMachine.Graph.State.TransitionTo<SessionScope.State2, SessionScope.AbortAction> {
        return createForTransition(ifState, forEvent)
    }
}
