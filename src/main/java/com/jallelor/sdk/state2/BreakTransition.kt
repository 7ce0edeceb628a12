package com.jallelor.sdk.state2

import com.jallelor.sdk.Canceler
import com.tinder.StateMachine
import kotlin.jvm.internal.Lambda

// Moves to NewState and reports a cancellation by the user.
internal class BreakTransition(private val transitionBuilder: StateMachine.GraphBuilder<ProcessState, ProcessEvent, ProcessAction>.StateDefinitionBuilder<ProcessState.IfState>) : Lambda<StateMachine.Graph.State.TransitionTo<ProcessState, ProcessAction>>(2), Function2<ProcessState.IfState, ProcessEvent.BreakEvent, StateMachine.Graph.State.TransitionTo<ProcessState, ProcessAction>> {
    fun createBreakTransition(ifState: ProcessState.IfState, event: ProcessEvent.BreakEvent): StateMachine.Graph.State.TransitionTo<ProcessState, ProcessAction> {
        // transitionTo is a member of the builder, so it can only be called inside
        // with(transitionBuilder).
        return with(transitionBuilder) {
            // The event's fields are never read, so the canceler is always USER, unlike
            // ForTransition, which takes it from its event.
            ifState.transitionTo(ProcessState.NewState, ProcessAction.AbortUIAndClaimAndReportCanceled(Canceler.USER))
        }
    }

    override fun invoke(ifState: ProcessState.IfState, breakEvent: ProcessEvent.BreakEvent): StateMachine.Graph.State.TransitionTo<ProcessState, ProcessAction> {
        return createBreakTransition(ifState, breakEvent)
    }
}
