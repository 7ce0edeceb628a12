package com.jallelor.sdk.session

import com.tinder.StateMachine

/**
 * Implements the handler function type so an instance can be passed straight to builder.on for
 * IfNewEvent events.
 */
internal class StateNewTransitionHandler(
    private val stateBuilder: StateMachine.GraphBuilder<StateHost.GpaState, StateHost.FlashAction, StateHost.GpaAction>.StateDefinitionBuilder<StateHost.GpaState.GpaStateReady>
) : (StateHost.GpaState.GpaStateReady, StateHost.FlashAction.CameraFrameEvent) -> StateMachine.Graph.State.TransitionTo<StateHost.GpaState, StateHost.GpaAction> {

    override operator fun invoke(doState: StateHost.GpaState.GpaStateReady, newEvent: StateHost.FlashAction.CameraFrameEvent): StateMachine.Graph.State.TransitionTo<StateHost.GpaState, StateHost.GpaAction> {
        return createNewTransition(doState, newEvent)
    }

    // Stays in the current state and emits the frame-processing side effect.
    fun createNewTransition(doState: StateHost.GpaState.GpaStateReady, newEvent: StateHost.FlashAction.CameraFrameEvent): StateMachine.Graph.State.TransitionTo<StateHost.GpaState, StateHost.GpaAction> {
        // The side effect carries the event's frame, not the event itself.
        return with(stateBuilder) { doState.dontTransition(StateHost.GpaAction.ProcessFlashingFrame(newEvent.getFrame())) }
    }
}
