package com.jallelor.sdk.session

import com.tinder.StateMachine

/**
 * Implements the handler function type so an instance can be passed straight to builder.on for
 * FlashWithColor events.
 */
internal class StateIntTransitionHandler(
    private val stateBuilder: StateMachine.GraphBuilder<StateHost.DoEvent, StateHost.IfEvent, StateHost.NewEvent>.StateDefinitionBuilder<StateHost.DoEvent.DoIntState>
) : (StateHost.DoEvent.DoIntState, StateHost.IfEvent.FlashWithColor) -> StateMachine.Graph.State.TransitionTo<StateHost.DoEvent, StateHost.NewEvent> {

    override fun invoke(intState: StateHost.DoEvent.DoIntState, intEvent: StateHost.IfEvent.FlashWithColor): StateMachine.Graph.State.TransitionTo<StateHost.DoEvent, StateHost.NewEvent> {
        return createIntTransition(intState, intEvent)
    }

    // Stays in the current state and emits the flash side effect.
    fun createIntTransition(intState: StateHost.DoEvent.DoIntState, intEvent: StateHost.IfEvent.FlashWithColor): StateMachine.Graph.State.TransitionTo<StateHost.DoEvent, StateHost.NewEvent> {
        // dontTransition is only reachable inside the StateDefinitionBuilder scope, hence the with
        // block.
        return with(stateBuilder) { intState.dontTransition(StateHost.NewEvent.FlashWithColor(intEvent)) }
    }
}
