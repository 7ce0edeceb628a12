/*
 * Handles CameraFrameEvent events in GpaSession's ready state. The instance is the function passed
 * to the builder's on call. Each frame event keeps the current state and emits a
 * ProcessFlashingFrame action carrying the event's frame. It holds only the ready-state
 * definition's builder, which supplies dontTransition, so it must be given that builder when
 * built.
 */
package com.jallelor.sdk.session

import com.tinder.StateMachine

/**
 * Implements the handler function type so an instance can be passed straight to builder.on for
 * CameraFrameEvent events.
 */
internal class FlashingFrameTransitionHandler(
    private val stateBuilder: StateMachine.GraphBuilder<GpaSession.GpaState, GpaSession.FlashAction, GpaSession.GpaAction>.StateDefinitionBuilder<GpaSession.GpaState.GpaStateReady>
) : (GpaSession.GpaState.GpaStateReady, GpaSession.FlashAction.CameraFrameEvent) -> StateMachine.Graph.State.TransitionTo<GpaSession.GpaState, GpaSession.GpaAction> {

    /**
     * All the work is done by createFrameTransition, so a direct call matches what the state
     * machine does.
     */
    override operator fun invoke(state: GpaSession.GpaState.GpaStateReady, event: GpaSession.FlashAction.CameraFrameEvent): StateMachine.Graph.State.TransitionTo<GpaSession.GpaState, GpaSession.GpaAction> {
        return createFrameTransition(state, event)
    }

    // Stays in the current state and emits the frame-processing side effect.
    fun createFrameTransition(state: GpaSession.GpaState.GpaStateReady, event: GpaSession.FlashAction.CameraFrameEvent): StateMachine.Graph.State.TransitionTo<GpaSession.GpaState, GpaSession.GpaAction> {
        // The side effect carries the event's frame, not the event itself.
        return with(stateBuilder) { state.dontTransition(GpaSession.GpaAction.ProcessFlashingFrame(event.getFrame())) }
    }
}
