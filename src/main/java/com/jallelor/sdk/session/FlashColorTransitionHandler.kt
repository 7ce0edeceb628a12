/*
 * Handles FlashWithColor events in GpaSession's ready state. The instance is itself the handler
 * function that the state builder's on call takes. Every event leaves the machine in the same
 * ready state and emits a FlashWithColor action wrapping the event. It keeps only the ready-state
 * definition's builder, whose scope provides dontTransition, so it needs that builder at
 * construction.
 */
package com.jallelor.sdk.session

import com.tinder.StateMachine

/**
 * Implements the handler function type so an instance can be passed straight to builder.on for
 * FlashWithColor events.
 */
internal class FlashColorTransitionHandler(
    private val stateBuilder: StateMachine.GraphBuilder<GpaSession.GpaState, GpaSession.FlashAction, GpaSession.GpaAction>.StateDefinitionBuilder<GpaSession.GpaState.GpaStateReady>
) : (GpaSession.GpaState.GpaStateReady, GpaSession.FlashAction.FlashWithColor) -> StateMachine.Graph.State.TransitionTo<GpaSession.GpaState, GpaSession.GpaAction> {

    /**
     * All the work is done by createFlashTransition, so a direct call and a call from the state
     * machine behave the same.
     */
    override fun invoke(state: GpaSession.GpaState.GpaStateReady, event: GpaSession.FlashAction.FlashWithColor): StateMachine.Graph.State.TransitionTo<GpaSession.GpaState, GpaSession.GpaAction> {
        return createFlashTransition(state, event)
    }

    // Stays in the current state and emits the flash side effect.
    fun createFlashTransition(state: GpaSession.GpaState.GpaStateReady, event: GpaSession.FlashAction.FlashWithColor): StateMachine.Graph.State.TransitionTo<GpaSession.GpaState, GpaSession.GpaAction> {
        // dontTransition is only reachable inside the StateDefinitionBuilder scope, hence the with
        // block.
        return with(stateBuilder) { state.dontTransition(GpaSession.GpaAction.FlashWithColor(event)) }
    }
}
