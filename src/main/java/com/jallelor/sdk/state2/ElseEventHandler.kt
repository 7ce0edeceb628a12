package com.jallelor.sdk.state2

import com.tinder.StateMachine

internal class ElseEventHandler(private val transitionBuilder: StateMachine.GraphBuilder<ProcessState, ProcessEvent, ProcessAction>.StateDefinitionBuilder<ProcessState.IfState>) : Function2<ProcessState.IfState, ProcessEvent.ElseEvent, StateMachine.Graph.State.TransitionTo<ProcessState, ProcessAction>> {

    override operator fun invoke(with: ProcessState.IfState, on: ProcessEvent.ElseEvent): StateMachine.Graph.State.TransitionTo<ProcessState, ProcessAction> {
        val elseTransition: StateMachine.Graph.State.TransitionTo<ProcessState, ProcessAction> = transitionBuilder.run {
            // From IfState an ElseEvent always leads to NewState, with the event's source passed
            // on in a CaseAction as the side effect.
            with.transitionTo(ProcessState.NewState, ProcessAction.CaseAction(on.source))
        }
        return elseTransition
    }

}
