package com.jallelor.sdk.session

import com.tinder.StateMachine

/**
 * Implements the handler function type so an instance can be passed straight to builder.on for
 * FlashWithColor events.
 */
internal class StateIntTransitionHandler(
    private val stateBuilder: StateMachine.GraphBuilder<StateHost.GpaState, StateHost.FlashAction, StateHost.GpaAction>.StateDefinitionBuilder<StateHost.GpaState.GpaStateReady>
) : (StateHost.GpaState.GpaStateReady, StateHost.FlashAction.FlashWithColor) -> StateMachine.Graph.State.TransitionTo<StateHost.GpaState, StateHost.GpaAction> {

    override fun invoke(intState: StateHost.GpaState.GpaStateReady, intEvent: StateHost.FlashAction.FlashWithColor): StateMachine.Graph.State.TransitionTo<StateHost.GpaState, StateHost.GpaAction> {
        return createIntTransition(intState, intEvent)
    }

    // Stays in the current state and emits the flash side effect.
    fun createIntTransition(intState: StateHost.GpaState.GpaStateReady, intEvent: StateHost.FlashAction.FlashWithColor): StateMachine.Graph.State.TransitionTo<StateHost.GpaState, StateHost.GpaAction> {
        // dontTransition is only reachable inside the StateDefinitionBuilder scope, hence the with
        // block.
        return with(stateBuilder) { intState.dontTransition(StateHost.GpaAction.FlashWithColor(intEvent)) }
    }
}
