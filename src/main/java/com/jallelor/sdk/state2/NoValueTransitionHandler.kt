package com.jallelor.sdk.state2

import com.tinder.StateMachine

internal class NoValueTransitionHandler(private val builder: StateMachine.GraphBuilder<SessionScope.State2, SessionScope.State, SessionScope.AbortAction>.StateDefinitionBuilder<SessionScope.State2.Stopped>) :
    Function2<SessionScope.State2.Stopped, SessionScope.State.Idle, StateMachine.Graph.State.TransitionTo<SessionScope.State2, SessionScope.AbortAction>> {
    override fun invoke(p1: SessionScope.State2.Stopped, p2: SessionScope.State.Idle) = handleNoValue(p1, p2)

    fun handleNoValue(
        state: SessionScope.State2.Stopped,
        event: SessionScope.State.Idle,
    ): StateMachine.Graph.State.TransitionTo<SessionScope.State2, SessionScope.AbortAction> {
        // NoValue keeps the machine in Stopped; dontTransition only emits Idle, so repeated
        // NoValue events never change state.
        return with(builder) { state.dontTransition(SessionScope.AbortAction.Streaming) }
    }
}
