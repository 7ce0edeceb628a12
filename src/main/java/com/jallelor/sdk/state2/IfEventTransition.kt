package com.jallelor.sdk.state2

import com.tinder.StateMachine

internal class IfEventTransition(private val transitionBuilder: StateMachine.GraphBuilder<ProcessState, ProcessEvent, ProcessAction>.StateDefinitionBuilder<ProcessState.DoState>) : Function2<ProcessState.DoState, ProcessEvent.IfEvent, StateMachine.Graph.State.TransitionTo<ProcessState, ProcessAction>> {

    /**
     * From DoState an IfEvent always leads to NewState, with the event's error wrapped in an
     * ElseAction as the side effect.
     */
    override operator fun invoke(with: ProcessState.DoState, on: ProcessEvent.IfEvent): StateMachine.Graph.State.TransitionTo<ProcessState, ProcessAction> {
        val transition: StateMachine.Graph.State.TransitionTo<ProcessState, ProcessAction> = transitionBuilder.run {
            with.transitionTo(ProcessState.NewState, ProcessAction.ElseAction(on.error))
        }
        return transition
    }

}
