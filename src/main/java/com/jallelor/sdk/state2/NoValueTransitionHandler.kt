package com.jallelor.sdk.state2

import com.tinder.StateMachine
import kotlin.jvm.functions.Function2

internal class NoValueTransitionHandler(private val builder: StateMachine.GraphBuilder<ProcessState, ProcessEvent, ProcessAction>.StateDefinitionBuilder<ProcessState.Stopped>) :
    Function2<ProcessState.Stopped, ProcessEvent.NoValue, StateMachine.Graph.State.TransitionTo<ProcessState, ProcessAction>> {
    override fun invoke(p1: ProcessState.Stopped, p2: ProcessEvent.NoValue) = handleNoValue(p1, p2)

    fun handleNoValue(
        state: ProcessState.Stopped,
        event: ProcessEvent.NoValue,
    ): StateMachine.Graph.State.TransitionTo<ProcessState, ProcessAction> {
        // NoValue keeps the machine in Stopped; dontTransition only emits Idle, so repeated
        // NoValue events never change state.
        return with(builder) { state.dontTransition(ProcessAction.Idle) }
    }
}
