package com.jallelor.sdk.state2

import com.tinder.StateMachine

/**
 * Holds the Stopped state's builder because transitionTo is only callable inside with(builder), so
 * each handler keeps its own reference.
 */
internal class ForTransitionHandler(private val builder: StateMachine.GraphBuilder<SessionScope.State2, SessionScope.State, SessionScope.AbortAction>.StateDefinitionBuilder<SessionScope.State2.Stopped>) :
    Function2<SessionScope.State2.Stopped, SessionScope.State.Canceled, StateMachine.Graph.State.TransitionTo<SessionScope.State2, SessionScope.AbortAction>> {
    override fun invoke(p1: SessionScope.State2.Stopped, p2: SessionScope.State.Canceled) = handleFor(p1, p2)

    fun handleFor(
        state: SessionScope.State2.Stopped,
        forEvent: SessionScope.State.Canceled,
    ): StateMachine.Graph.State.TransitionTo<SessionScope.State2, SessionScope.AbortAction> {
        // A ForEvent received while Stopped moves to NewState and passes the event's canceler into
        // AbortClaimAndReportCanceled.
        return with(builder) { state.transitionTo(SessionScope.State2.Finished, SessionScope.AbortAction.InProgress(forEvent.canceler)) }
    }
}
