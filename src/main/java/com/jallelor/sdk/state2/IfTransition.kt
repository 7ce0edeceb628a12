package com.jallelor.sdk.state2

import com.tinder.StateMachine
import kotlin.jvm.internal.Lambda

// Moves to NewState and reports the event's error as a rejection.
internal class IfTransition(private val transitionBuilder: StateMachine.GraphBuilder<SessionScope.State2, SessionScope.State, SessionScope.AbortAction>.StateDefinitionBuilder<SessionScope.State2.Paused>) : Lambda<StateMachine.Graph.State.TransitionTo<SessionScope.State2, SessionScope.AbortAction>>(2), Function2<SessionScope.State2.Paused, SessionScope.State.Failed, StateMachine.Graph.State.TransitionTo<SessionScope.State2, SessionScope.AbortAction>> {
    /**
     * The target state matches the cancel transitions, so only the side effect tells a rejection
     * apart.
     */
    fun createIfTransition(ifState: SessionScope.State2.Paused, ifEvent: SessionScope.State.Failed): StateMachine.Graph.State.TransitionTo<SessionScope.State2, SessionScope.AbortAction> {
        return with(transitionBuilder) {
            // The error is passed on from the event as it is.
            ifState.transitionTo(SessionScope.State2.Finished, SessionScope.AbortAction.Rejected(ifEvent.error))
        }
    }

    /**
     * The arity 2 given to Lambda matches these two parameters.
     */
    override fun invoke(ifState: SessionScope.State2.Paused, ifEvent: SessionScope.State.Failed): StateMachine.Graph.State.TransitionTo<SessionScope.State2, SessionScope.AbortAction> {
        return createIfTransition(ifState, ifEvent)
    }
}
