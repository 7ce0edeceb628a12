package com.jallelor.sdk.state2

import com.tinder.StateMachine
import kotlin.jvm.internal.Lambda

// Stays in the current state and emits the event's value as side effect.
internal class TryTransition(private val transitionBuilder: StateMachine.GraphBuilder<ProcessState, ProcessEvent, ProcessAction>.StateDefinitionBuilder<ProcessState.IfState>) : Lambda<StateMachine.Graph.State.TransitionTo<ProcessState, ProcessAction>>(2), Function2<ProcessState.IfState, ProcessEvent.TryEvent, StateMachine.Graph.State.TransitionTo<ProcessState, ProcessAction>> {
    fun createTryTransition(ifState: ProcessState.IfState, tryEvent: ProcessEvent.TryEvent): StateMachine.Graph.State.TransitionTo<ProcessState, ProcessAction> {
        return with(transitionBuilder) {
            // dontTransition keeps the machine in IfState but still emits the side effect, so each
            // TryEvent reports its value2 without leaving the state.
            ifState.dontTransition(ProcessAction.ValueOutcome(tryEvent.value2))
        }
    }

    /**
     * No state is kept between calls, so each TryEvent is handled independently.
     */
    override fun invoke(ifState: ProcessState.IfState, tryEvent: ProcessEvent.TryEvent): StateMachine.Graph.State.TransitionTo<ProcessState, ProcessAction> {
        return createTryTransition(ifState, tryEvent)
    }
}
