package com.jallelor.sdk.state2

import com.tinder.StateMachine
import kotlin.jvm.internal.Lambda

// Moves to Stopped with NewAction as side effect.
internal class ByteTransition(private val transitionBuilder: StateMachine.GraphBuilder<ProcessState, ProcessEvent, ProcessAction>.StateDefinitionBuilder<ProcessState.IfState>) : Lambda<StateMachine.Graph.State.TransitionTo<ProcessState, ProcessAction>>(2), Function2<ProcessState.IfState, ProcessEvent.DoEvent, StateMachine.Graph.State.TransitionTo<ProcessState, ProcessAction>> {
    /**
     * This delegates, so the object can serve wherever a two-argument handler is expected.
     */
    override fun invoke(ifState: ProcessState.IfState, doEvent: ProcessEvent.DoEvent): StateMachine.Graph.State.TransitionTo<ProcessState, ProcessAction> {
        return createByteTransition(ifState, doEvent)
    }

    fun createByteTransition(ifState: ProcessState.IfState, doEvent: ProcessEvent.DoEvent): StateMachine.Graph.State.TransitionTo<ProcessState, ProcessAction> {
        return with(transitionBuilder) {
            // Unlike the other IfState handlers shown, this goes to Stopped rather than NewState,
            // and the event's fields are never read.
            ifState.transitionTo(ProcessState.Stopped, ProcessAction.NewAction)
        }
    }
}
