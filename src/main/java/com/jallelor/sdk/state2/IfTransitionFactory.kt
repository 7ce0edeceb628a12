package com.jallelor.sdk.state2

import com.jallelor.sdk.state2.SessionScope.AbortAction
import com.jallelor.sdk.state2.SessionScope.State
import com.jallelor.sdk.state2.SessionScope.State2
import com.tinder.StateMachine

internal class IfTransitionFactory(private val builder: StateMachine.GraphBuilder<State2, State, AbortAction>.StateDefinitionBuilder<State2.Stopped>) : (State2.Stopped, State.Failed) -> StateMachine.Graph.State.TransitionTo<State2, AbortAction> {
    override fun invoke(stopped: State2.Stopped, failed: State.Failed) = createIfTransition(stopped, failed)
    fun createIfTransition(stopped: State2.Stopped, failed: State.Failed): StateMachine.Graph.State.TransitionTo<State2, AbortAction> = with(builder) {
        // A failure while stopped moves the machine to Finished and carries the failure's error in
        // a Failed side effect.
        stopped.transitionTo(State2.Finished, AbortAction.Error(failed.error))
    }
}
