package com.jallelor.sdk.state2

import com.tinder.StateMachine
import kotlin.jvm.internal.Lambda

// Moves to NewState and reports the event's error as a rejection.
internal class IfTransition(private val transitionBuilder: StateMachine.GraphBuilder<ProcessState, ProcessEvent, ProcessAction>.StateDefinitionBuilder<ProcessState.IfState>) : Lambda<StateMachine.Graph.State.TransitionTo<ProcessState, ProcessAction>>(2), Function2<ProcessState.IfState, ProcessEvent.IfEvent, StateMachine.Graph.State.TransitionTo<ProcessState, ProcessAction>> {
    /**
     * The target state matches the cancel transitions, so only the side effect tells a rejection
     * apart.
     */
    fun createIfTransition(ifState: ProcessState.IfState, ifEvent: ProcessEvent.IfEvent): StateMachine.Graph.State.TransitionTo<ProcessState, ProcessAction> {
        return with(transitionBuilder) {
            // The error is passed on from the event as it is.
            ifState.transitionTo(ProcessState.NewState, ProcessAction.Rejected(ifEvent.error))
        }
    }

    /**
     * The arity 2 given to Lambda matches these two parameters.
     */
    override fun invoke(ifState: ProcessState.IfState, ifEvent: ProcessEvent.IfEvent): StateMachine.Graph.State.TransitionTo<ProcessState, ProcessAction> {
        return createIfTransition(ifState, ifEvent)
    }
}
