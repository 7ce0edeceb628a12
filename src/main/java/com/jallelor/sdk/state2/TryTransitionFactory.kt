package com.jallelor.sdk.state2

import com.jallelor.sdk.state2.SessionScope.AbortAction
import com.jallelor.sdk.state2.SessionScope.State
import com.jallelor.sdk.state2.SessionScope.State2
import com.tinder.StateMachine

internal class TryTransitionFactory(private val builder: StateMachine.GraphBuilder<State2, State, AbortAction>.StateDefinitionBuilder<State2.Stopped>) : (State2.Stopped, State.DoubleValue) -> StateMachine.Graph.State.TransitionTo<State2, AbortAction> {
    override fun invoke(stopped: State2.Stopped, value: State.DoubleValue) = createTryTransition(stopped, value)
    fun createTryTransition(stopped: State2.Stopped, value: State.DoubleValue): StateMachine.Graph.State.TransitionTo<State2, AbortAction> = with(builder) {
        // dontTransition keeps the machine in Stopped; only value2 leaves this point, as a
        // ValueOutcome side effect.
        stopped.dontTransition(AbortAction.Sending(value.value2))
    }
}
