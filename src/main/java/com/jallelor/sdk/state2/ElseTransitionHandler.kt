package com.jallelor.sdk.state2

import com.tinder.StateMachine
import kotlin.jvm.functions.Function2

internal class ElseTransitionHandler(private val builder: StateMachine.GraphBuilder<ProcessState, ProcessEvent, ProcessAction>.StateDefinitionBuilder<ProcessState.Stopped>) :
    Function2<ProcessState.Stopped, ProcessEvent.ElseEvent, StateMachine.Graph.State.TransitionTo<ProcessState, ProcessAction>> {
    override fun invoke(p1: ProcessState.Stopped, p2: ProcessEvent.ElseEvent) = handleElse(p1, p2)

    fun handleElse(
        state: ProcessState.Stopped,
        elseEvent: ProcessEvent.ElseEvent,
    ): StateMachine.Graph.State.TransitionTo<ProcessState, ProcessAction> {
        // A ElseEvent leaves Stopped for NewState and passes the event's source into the
        // ValueEvent action without inspecting it.
        return with(builder) { state.transitionTo(ProcessState.NewState, ProcessAction.ValueEvent(elseEvent.source)) }
    }
}
