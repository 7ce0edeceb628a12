package com.jallelor.sdk.state2

import com.tinder.StateMachine
import kotlin.jvm.functions.Function2

/**
 * Holds the Stopped state's builder because transitionTo is only callable inside with(builder), so
 * each handler keeps its own reference.
 */
internal class ForTransitionHandler(private val builder: StateMachine.GraphBuilder<ProcessState, ProcessEvent, ProcessAction>.StateDefinitionBuilder<ProcessState.Stopped>) :
    Function2<ProcessState.Stopped, ProcessEvent.ForEvent, StateMachine.Graph.State.TransitionTo<ProcessState, ProcessAction>> {
    override fun invoke(p1: ProcessState.Stopped, p2: ProcessEvent.ForEvent) = handleFor(p1, p2)

    fun handleFor(
        state: ProcessState.Stopped,
        forEvent: ProcessEvent.ForEvent,
    ): StateMachine.Graph.State.TransitionTo<ProcessState, ProcessAction> {
        // A ForEvent received while Stopped moves to NewState and passes the event's canceler into
        // AbortClaimAndReportCanceled.
        return with(builder) { state.transitionTo(ProcessState.NewState, ProcessAction.AbortClaimAndReportCanceled(forEvent.canceler)) }
    }
}
