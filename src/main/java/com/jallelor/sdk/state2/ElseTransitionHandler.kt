package com.jallelor.sdk.state2

import com.tinder.StateMachine

internal class ElseTransitionHandler(private val builder: StateMachine.GraphBuilder<SessionScope.State2, SessionScope.State, SessionScope.AbortAction>.StateDefinitionBuilder<SessionScope.State2.Stopped>) :
    Function2<SessionScope.State2.Stopped, SessionScope.State.Result, StateMachine.Graph.State.TransitionTo<SessionScope.State2, SessionScope.AbortAction>> {
    override fun invoke(p1: SessionScope.State2.Stopped, p2: SessionScope.State.Result) = handleElse(p1, p2)

    fun handleElse(
        state: SessionScope.State2.Stopped,
        elseEvent: SessionScope.State.Result,
    ): StateMachine.Graph.State.TransitionTo<SessionScope.State2, SessionScope.AbortAction> {
        // A ElseEvent leaves Stopped for NewState and passes the event's source into the
        // ValueEvent action without inspecting it.
        return with(builder) { state.transitionTo(SessionScope.State2.Finished, SessionScope.AbortAction.Finished(elseEvent.source)) }
    }
}
