package com.jallelor.sdk.state2

import com.tinder.StateMachine

internal class CharEventTransition(private val transitionBuilder: StateMachine.GraphBuilder<ProcessState, ProcessEvent, ProcessAction>.StateDefinitionBuilder<ProcessState.DoState>) : Function2<ProcessState.DoState, ProcessEvent.CharEvent, StateMachine.Graph.State.TransitionTo<ProcessState, ProcessAction>> {

    /**
     * A CharEvent always moves DoState to TryState. GotoAction takes nothing from the event, so
     * every CharEvent gives the same side effect.
     */
    override operator fun invoke(with: ProcessState.DoState, on: ProcessEvent.CharEvent): StateMachine.Graph.State.TransitionTo<ProcessState, ProcessAction> {
        val transition: StateMachine.Graph.State.TransitionTo<ProcessState, ProcessAction> = transitionBuilder.run {
            with.transitionTo(ProcessState.TryState, ProcessAction.GotoAction)
        }
        return transition
    }

}
