package com.jallelor.sdk.state2

import com.tinder.StateMachine
import kotlin.jvm.internal.Lambda

// Moves to Stopped with NewAction as side effect.
internal class ByteTransition(private val transitionBuilder: StateMachine.GraphBuilder<SessionScope.State2, SessionScope.State, SessionScope.AbortAction>.StateDefinitionBuilder<SessionScope.State2.Paused>) : Lambda<StateMachine.Graph.State.TransitionTo<SessionScope.State2, SessionScope.AbortAction>>(2), Function2<SessionScope.State2.Paused, SessionScope.State.Idle2, StateMachine.Graph.State.TransitionTo<SessionScope.State2, SessionScope.AbortAction>> {
    /**
     * This delegates, so the object can serve wherever a two-argument handler is expected.
     */
    override fun invoke(ifState: SessionScope.State2.Paused, doEvent: SessionScope.State.Idle2): StateMachine.Graph.State.TransitionTo<SessionScope.State2, SessionScope.AbortAction> {
        return createByteTransition(ifState, doEvent)
    }

    fun createByteTransition(ifState: SessionScope.State2.Paused, doEvent: SessionScope.State.Idle2): StateMachine.Graph.State.TransitionTo<SessionScope.State2, SessionScope.AbortAction> {
        return with(transitionBuilder) {
            // Unlike the other IfState handlers shown, this goes to Stopped rather than NewState,
            // and the event's fields are never read.
            ifState.transitionTo(SessionScope.State2.Stopped, SessionScope.AbortAction.InitialisingSocket)
        }
    }
}
