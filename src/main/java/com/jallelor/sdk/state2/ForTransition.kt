package com.jallelor.sdk.state2

import com.tinder.StateMachine
import kotlin.jvm.internal.Lambda

// Moves to NewState and reports a cancellation by the event's canceler.
internal class ForTransition(private val transitionBuilder: StateMachine.GraphBuilder<ProcessState, ProcessEvent, ProcessAction>.StateDefinitionBuilder<ProcessState.IfState>) : Lambda<StateMachine.Graph.State.TransitionTo<ProcessState, ProcessAction>>(2), Function2<ProcessState.IfState, ProcessEvent.ForEvent, StateMachine.Graph.State.TransitionTo<ProcessState, ProcessAction>> {
    /**
     * transitionTo resolves on the IfState builder, so this only works for IfState.
     */
    fun createForTransition(ifState: ProcessState.IfState, forEvent: ProcessEvent.ForEvent): StateMachine.Graph.State.TransitionTo<ProcessState, ProcessAction> {
        return with(transitionBuilder) {
            // The event's canceler is passed on unchanged, so this path can report cancellers
            // other than the USER that BreakTransition fixes.
            ifState.transitionTo(ProcessState.NewState, ProcessAction.AbortUIAndClaimAndReportCanceled(forEvent.canceler))
        }
    }

    override fun invoke(ifState: ProcessState.IfState, forEvent: ProcessEvent.ForEvent): StateMachine.Graph.State.TransitionTo<ProcessState, ProcessAction> {
        return createForTransition(ifState, forEvent)
    }
}
