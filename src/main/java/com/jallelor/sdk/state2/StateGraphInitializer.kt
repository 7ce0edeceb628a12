package com.jallelor.sdk.state2

import com.tinder.StateMachine

/**
 * Registers the event transitions of the "Running" state.
 */
internal object StateGraphInitializer : (StateMachine.GraphBuilder<SessionScope.State2, SessionScope.State, SessionScope.AbortAction>.StateDefinitionBuilder<SessionScope.State2.Running>) -> Unit {
    override fun invoke(stateBuilder: StateMachine.GraphBuilder<SessionScope.State2, SessionScope.State, SessionScope.AbortAction>.StateDefinitionBuilder<SessionScope.State2.Running>) {
        stateBuilder.registerTransitions()
    }

    /**
     * Only Ready, Canceled and Failed events lead out of Running; no other event has a handler
     * registered here.
     */
    private fun StateMachine.GraphBuilder<SessionScope.State2, SessionScope.State, SessionScope.AbortAction>.StateDefinitionBuilder<SessionScope.State2.Running>.registerTransitions() {
        // Each handler gets this builder because transitionTo is a member of it and can only be
        // called in its scope.
        on<SessionScope.State.Ready>(RunningReadyTransitionHandler(stateBuilder = this))
        on<SessionScope.State.Canceled>(TransitionFunctionCancel(this))
        on<SessionScope.State.Failed>(TransitionFunctionFailure(this))
    }
}
