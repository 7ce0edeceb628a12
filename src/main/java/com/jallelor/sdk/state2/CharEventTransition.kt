package com.jallelor.sdk.state2

import com.tinder.StateMachine

internal class CharEventTransition(private val transitionBuilder: StateMachine.GraphBuilder<SessionScope.State2, SessionScope.State, SessionScope.AbortAction>.StateDefinitionBuilder<SessionScope.State2.Ready>) : Function2<SessionScope.State2.Ready, SessionScope.State.CancelEvent, StateMachine.Graph.State.TransitionTo<SessionScope.State2, SessionScope.AbortAction>> {

    /**
     * A CharEvent always moves DoState to TryState. GotoAction takes nothing from the event, so
     * every CharEvent gives the same side effect.
     */
    override operator fun invoke(with: SessionScope.State2.Ready, on: SessionScope.State.CancelEvent): StateMachine.Graph.State.TransitionTo<SessionScope.State2, SessionScope.AbortAction> {
        val transition: StateMachine.Graph.State.TransitionTo<SessionScope.State2, SessionScope.AbortAction> = transitionBuilder.run {
            with.transitionTo(SessionScope.State2.Running, SessionScope.AbortAction.Offline)
        }
        return transition
    }

}
