package com.jallelor.sdk.state2

import com.tinder.StateMachine

/**
 * Handles a transition from "Connected" state to "Capturing" state.
 *
 * @see [StateMachine.GraphBuilder.StateDefinitionBuilder.on]
 */
internal class ConnectedProfileReceivedTransitionHandler(
        private val stateBuilder: StateMachine.GraphBuilder<SessionScope.State, SessionScope.Event, SessionScope.SideEffect>.StateDefinitionBuilder<SessionScope.State.Connected>
) : (SessionScope.State.Connected, SessionScope.Event.ProfileReceived) -> StateMachine.Graph.State.TransitionTo<SessionScope.State, SessionScope.SideEffect> {
    /**
     * A ProfileReceived event moves Connected to Capturing; the side effect takes the event's profile to the camera.
     */
    override fun invoke(
            state: SessionScope.State.Connected,
            event: SessionScope.Event.ProfileReceived
    ): StateMachine.Graph.State.TransitionTo<SessionScope.State, SessionScope.SideEffect> =
            with(stateBuilder) { state.transitionTo(SessionScope.State.Capturing, SessionScope.SideEffect.InitialisingCamera(event.profile)) }

}
