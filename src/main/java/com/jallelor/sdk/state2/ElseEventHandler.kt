package com.jallelor.sdk.state2

import com.tinder.StateMachine

internal class ElseEventHandler(private val transitionBuilder: StateMachine.GraphBuilder<SessionScope.State2, SessionScope.State, SessionScope.AbortAction>.StateDefinitionBuilder<SessionScope.State2.Paused>) : Function2<SessionScope.State2.Paused, SessionScope.State.Result, StateMachine.Graph.State.TransitionTo<SessionScope.State2, SessionScope.AbortAction>> {

    override operator fun invoke(with: SessionScope.State2.Paused, on: SessionScope.State.Result): StateMachine.Graph.State.TransitionTo<SessionScope.State2, SessionScope.AbortAction> {
        val elseTransition: StateMachine.Graph.State.TransitionTo<SessionScope.State2, SessionScope.AbortAction> = transitionBuilder.run {
            // From IfState an ElseEvent always leads to NewState, with the event's source passed
            // on in a CaseAction as the side effect.
            with.transitionTo(SessionScope.State2.Finished, SessionScope.AbortAction.Finished(on.source))
        }
        return elseTransition
    }

}
