package com.jallelor.sdk.state2

import com.tinder.StateMachine

internal class TryEventTransition(private val transitionBuilder: StateMachine.GraphBuilder<ProcessState, ProcessEvent, ProcessAction>.StateDefinitionBuilder<ProcessState.DoState>) : Function2<ProcessState.DoState, ProcessEvent.ForEvent, StateMachine.Graph.State.TransitionTo<ProcessState, ProcessAction>> {

    /**
     * From DoState a ForEvent always leads to NewState, with the event's canceler wrapped in a
     * TryAction as the side effect.
     */
    override operator fun invoke(with: ProcessState.DoState, on: ProcessEvent.ForEvent): StateMachine.Graph.State.TransitionTo<ProcessState, ProcessAction> {
        val transition: StateMachine.Graph.State.TransitionTo<ProcessState, ProcessAction> = transitionBuilder.run {
            with.transitionTo(ProcessState.NewState, ProcessAction.TryAction(on.canceler))
        }
        return transition
    }

}
