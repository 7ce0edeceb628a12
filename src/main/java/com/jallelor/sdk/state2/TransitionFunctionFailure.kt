package com.jallelor.sdk.state2

import com.tinder.StateMachine

/**
 * Transition for a Running state receiving Failed: it moves to Stopped and emits a Fail action
 * that carries the event's error.
 */
internal class TransitionFunctionFailure(
    private val builder: StateMachine.GraphBuilder<SessionScope.State2, SessionScope.State, SessionScope.AbortAction>.StateDefinitionBuilder<SessionScope.State2.Running>
) : ((SessionScope.State2.Running, SessionScope.State.Failed) -> StateMachine.Graph.State.TransitionTo<SessionScope.State2, SessionScope.AbortAction>) {
    override fun invoke(
        p1: SessionScope.State2.Running,
        p2: SessionScope.State.Failed
    ): StateMachine.Graph.State.TransitionTo<SessionScope.State2, SessionScope.AbortAction> {
        return createTransitionFromFailure(p1, p2)
    }

    fun createTransitionFromFailure(
        running: SessionScope.State2.Running,
        failedEvent: SessionScope.State.Failed
    ): StateMachine.Graph.State.TransitionTo<SessionScope.State2, SessionScope.AbortAction> {
        // transitionTo is only available inside the builder's scope, so the call runs within it.
        return with(builder) {
            running.transitionTo(
                SessionScope.State2.Stopped,
                SessionScope.AbortAction.Rejected(failedEvent.error)
            )
        }
    }
}
