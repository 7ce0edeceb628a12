package com.jallelor.sdk.state2

import com.tinder.StateMachine
import kotlin.jvm.internal.Lambda

// Stays in the current state and emits the event's value as side effect.
internal class TryTransition(private val transitionBuilder: StateMachine.GraphBuilder<SessionScope.State2, SessionScope.State, SessionScope.AbortAction>.StateDefinitionBuilder<SessionScope.State2.Paused>) : Lambda<StateMachine.Graph.State.TransitionTo<SessionScope.State2, SessionScope.AbortAction>>(2), Function2<SessionScope.State2.Paused, SessionScope.State.DoubleValue, StateMachine.Graph.State.TransitionTo<SessionScope.State2, SessionScope.AbortAction>> {
    fun createTryTransition(ifState: SessionScope.State2.Paused, tryEvent: SessionScope.State.DoubleValue): StateMachine.Graph.State.TransitionTo<SessionScope.State2, SessionScope.AbortAction> {
        return with(transitionBuilder) {
            // dontTransition keeps the machine in IfState but still emits the side effect, so each
            // TryEvent reports its value2 without leaving the state.
            ifState.dontTransition(SessionScope.AbortAction.Sending(tryEvent.value2))
        }
    }

    /**
     * No state is kept between calls, so each TryEvent is handled independently.
     */
    override fun invoke(ifState: SessionScope.State2.Paused, tryEvent: SessionScope.State.DoubleValue): StateMachine.Graph.State.TransitionTo<SessionScope.State2, SessionScope.AbortAction> {
        return createTryTransition(ifState, tryEvent)
    }
}
