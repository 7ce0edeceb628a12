package com.jallelor.sdk.state2

import com.tinder.StateMachine

internal object StateEntryHandler :
    Function1<StateMachine.GraphBuilder<SessionScope.State2, SessionScope.State, SessionScope.AbortAction>.StateDefinitionBuilder<SessionScope.State2.Finished>, Unit> {
    /**
     * Forwards the NewState builder to handleElseEntry, which leaves the NewState definition
     * unchanged.
     */
    override fun invoke(p1: StateMachine.GraphBuilder<SessionScope.State2, SessionScope.State, SessionScope.AbortAction>.StateDefinitionBuilder<SessionScope.State2.Finished>) {
        handleElseEntry(p1)
    }

    fun handleElseEntry(
        builder: StateMachine.GraphBuilder<SessionScope.State2, SessionScope.State, SessionScope.AbortAction>.StateDefinitionBuilder<SessionScope.State2.Finished>
    ) {
        // This state registers no transitions.
    }
}
