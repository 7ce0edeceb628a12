package com.jallelor.sdk.state2

import com.tinder.StateMachine

internal class IfEventTransition(private val transitionBuilder: StateMachine.GraphBuilder<SessionScope.State2, SessionScope.State, SessionScope.AbortAction>.StateDefinitionBuilder<SessionScope.State2.Ready>) : Function2<SessionScope.State2.Ready, SessionScope.State.Failed, StateMachine.Graph.State.TransitionTo<SessionScope.State2, SessionScope.AbortAction>> {

    /**
     * From DoState an IfEvent always leads to NewState, with the event's error wrapped in an
     * ElseAction as the side effect.
     */
    override operator fun invoke(with: SessionScope.State2.Ready, on: SessionScope.State.Failed): StateMachine.Graph.State.TransitionTo<SessionScope.State2, SessionScope.AbortAction> {
        val transition: StateMachine.Graph.State.TransitionTo<SessionScope.State2, SessionScope.AbortAction> = transitionBuilder.run {
            with.transitionTo(SessionScope.State2.Finished, SessionScope.AbortAction.Failed(on.error))
        }
        return transition
    }

}
