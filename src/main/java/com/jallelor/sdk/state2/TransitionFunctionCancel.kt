package com.jallelor.sdk.state2

import com.tinder.StateMachine

/**
 * Transition for a Running state receiving Cancelled: it moves to Stopped and emits a Cancel
 * action that carries the event's canceler.
 */
internal class TransitionFunctionCancel(
    private val builder: StateMachine.GraphBuilder<ProcessGraph.ProcessState, ProcessGraph.ProcessEvent, ProcessGraph.ProcessAction>.StateDefinitionBuilder<ProcessGraph.ProcessState.Running>
) : ((ProcessGraph.ProcessState.Running, ProcessGraph.ProcessEvent.Cancelled) -> StateMachine.Graph.State.TransitionTo<ProcessGraph.ProcessState, ProcessGraph.ProcessAction>) {
    override fun invoke(
        p1: ProcessGraph.ProcessState.Running,
        p2: ProcessGraph.ProcessEvent.Cancelled
    ): StateMachine.Graph.State.TransitionTo<ProcessGraph.ProcessState, ProcessGraph.ProcessAction> {
        return createTransitionFromCancel(p1, p2)
    }

    fun createTransitionFromCancel(
        running: ProcessGraph.ProcessState.Running,
        cancelEvent: ProcessGraph.ProcessEvent.Cancelled
    ): StateMachine.Graph.State.TransitionTo<ProcessGraph.ProcessState, ProcessGraph.ProcessAction> {
        // transitionTo is only available inside the builder's scope, so the call runs within it.
        return with(builder) {
            running.transitionTo(
                ProcessGraph.ProcessState.Stopped,
                ProcessGraph.ProcessAction.Cancel(cancelEvent.canceler)
            )
        }
    }
}
