package com.jallelor.sdk.state2

import com.tinder.StateMachine

/**
 * Handles a transition from "Running" state to "Paused" state.
 *
 * @see [StateMachine.GraphBuilder.StateDefinitionBuilder.on]
 */
internal class RunningReadyTransitionHandler(
        private val stateBuilder: StateMachine.GraphBuilder<SessionScope.State2, SessionScope.State, SessionScope.AbortAction>.StateDefinitionBuilder<SessionScope.State2.Running>
) : (SessionScope.State2.Running, SessionScope.State.Ready) -> StateMachine.Graph.State.TransitionTo<SessionScope.State2, SessionScope.AbortAction> {
    /**
     * A Ready event moves Running to Paused; the side effect takes the event's profile to the camera.
     */
    override fun invoke(
            state: SessionScope.State2.Running,
            event: SessionScope.State.Ready
    ): StateMachine.Graph.State.TransitionTo<SessionScope.State2, SessionScope.AbortAction> =
            with(stateBuilder) { state.transitionTo(SessionScope.State2.Paused, SessionScope.AbortAction.InitialisingCamera(event.payload)) }

}
