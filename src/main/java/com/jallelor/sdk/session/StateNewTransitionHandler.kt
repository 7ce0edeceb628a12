package com.jallelor.sdk.session

import com.tinder.StateMachine

/**
 * Implements the handler function type so an instance can be passed straight to builder.on for
 * IfNewEvent events.
 */
internal class StateNewTransitionHandler(
    private val stateBuilder: StateMachine.GraphBuilder<StateHost.DoEvent, StateHost.IfEvent, StateHost.NewEvent>.StateDefinitionBuilder<StateHost.DoEvent.DoIntState>
) : (StateHost.DoEvent.DoIntState, StateHost.IfEvent.IfNewEvent) -> StateMachine.Graph.State.TransitionTo<StateHost.DoEvent, StateHost.NewEvent> {

    override operator fun invoke(doState: StateHost.DoEvent.DoIntState, newEvent: StateHost.IfEvent.IfNewEvent): StateMachine.Graph.State.TransitionTo<StateHost.DoEvent, StateHost.NewEvent> {
        return createNewTransition(doState, newEvent)
    }

    // Stays in the current state and emits the frame-processing side effect.
    fun createNewTransition(doState: StateHost.DoEvent.DoIntState, newEvent: StateHost.IfEvent.IfNewEvent): StateMachine.Graph.State.TransitionTo<StateHost.DoEvent, StateHost.NewEvent> {
        // The side effect carries the event's hB() value, not the event itself.
        return with(stateBuilder) { doState.dontTransition(StateHost.NewEvent.ProcessFlashingFrame(newEvent.hB())) }
    }
}
