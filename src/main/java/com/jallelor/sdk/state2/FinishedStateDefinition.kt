/*
 * Gives the Finished state an empty definition, so no event leads out of it. With no handler
 * registered, the StateMachine library treats any event in Finished as an invalid transition, and
 * the state stays Finished.
 */
package com.jallelor.sdk.state2

import com.tinder.StateMachine

internal object FinishedStateDefinition :
    Function1<StateMachine.GraphBuilder<SessionScope.State, SessionScope.Event, SessionScope.SideEffect>.StateDefinitionBuilder<SessionScope.State.Finished>, Unit> {
    /**
     * Forwards the Finished builder to registerTransitions, which leaves the Finished definition
     * unchanged.
     */
    override fun invoke(p1: StateMachine.GraphBuilder<SessionScope.State, SessionScope.Event, SessionScope.SideEffect>.StateDefinitionBuilder<SessionScope.State.Finished>) {
        registerTransitions(p1)
    }

    fun registerTransitions(
        builder: StateMachine.GraphBuilder<SessionScope.State, SessionScope.Event, SessionScope.SideEffect>.StateDefinitionBuilder<SessionScope.State.Finished>
    ) {
        // This state registers no transitions.
    }
}
