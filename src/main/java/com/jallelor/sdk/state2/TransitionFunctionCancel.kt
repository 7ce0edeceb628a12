package com.jallelor.sdk.state2

import com.tinder.StateMachine

/**
 * Transition for a Running state receiving Cancelled: it moves to Stopped and emits a Cancel
 * action that carries the event's canceler.
 */
internal class TransitionFunctionCancel(
    private val builder: StateMachine.GraphBuilder<SessionScope.State2, SessionScope.State, SessionScope.AbortAction>.StateDefinitionBuilder<SessionScope.State2.Running>
) : ((SessionScope.State2.Running, SessionScope.State.Canceled) -> StateMachine.Graph.State.TransitionTo<SessionScope.State2, SessionScope.AbortAction>) {
    override fun invoke(
        p1: SessionScope.State2.Running,
        p2: SessionScope.State.Canceled
    ): StateMachine.Graph.State.TransitionTo<SessionScope.State2, SessionScope.AbortAction> {
        return createTransitionFromCancel(p1, p2)
    }

    fun createTransitionFromCancel(
        running: SessionScope.State2.Running,
        cancelEvent: SessionScope.State.Canceled
    ): StateMachine.Graph.State.TransitionTo<SessionScope.State2, SessionScope.AbortAction> {
        // transitionTo is only available inside the builder's scope, so the call runs within it.
        return with(builder) {
            running.transitionTo(
                SessionScope.State2.Stopped,
                SessionScope.AbortAction.Canceled(cancelEvent.canceler)
            )
        }
    }
}
