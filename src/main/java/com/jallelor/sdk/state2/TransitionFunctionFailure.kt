package com.jallelor.sdk.state2

import com.tinder.StateMachine

/**
 * Transition for a Running state receiving Failed: it moves to Stopped and emits a Fail action
 * that carries the event's error.
 */
internal class TransitionFunctionFailure(
    private val builder: StateMachine.GraphBuilder<ProcessGraph.ProcessState, ProcessGraph.ProcessEvent, ProcessGraph.ProcessAction>.StateDefinitionBuilder<ProcessGraph.ProcessState.Running>
) : ((ProcessGraph.ProcessState.Running, ProcessGraph.ProcessEvent.Failed) -> StateMachine.Graph.State.TransitionTo<ProcessGraph.ProcessState, ProcessGraph.ProcessAction>) {
    override fun invoke(
        p1: ProcessGraph.ProcessState.Running,
        p2: ProcessGraph.ProcessEvent.Failed
    ): StateMachine.Graph.State.TransitionTo<ProcessGraph.ProcessState, ProcessGraph.ProcessAction> {
        return createTransitionFromFailure(p1, p2)
    }

    fun createTransitionFromFailure(
        running: ProcessGraph.ProcessState.Running,
        failedEvent: ProcessGraph.ProcessEvent.Failed
    ): StateMachine.Graph.State.TransitionTo<ProcessGraph.ProcessState, ProcessGraph.ProcessAction> {
        // transitionTo is only available inside the builder's scope, so the call runs within it.
        return with(builder) {
            running.transitionTo(
                ProcessGraph.ProcessState.Stopped,
                ProcessGraph.ProcessAction.Fail(failedEvent.error)
            )
        }
    }
}
