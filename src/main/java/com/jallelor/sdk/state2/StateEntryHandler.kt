package com.jallelor.sdk.state2

import com.tinder.StateMachine
import kotlin.jvm.functions.Function1

internal object StateEntryHandler :
    Function1<StateMachine.GraphBuilder<ProcessState, ProcessEvent, ProcessAction>.StateDefinitionBuilder<ProcessState.NewState>, Unit> {
    /**
     * Forwards the NewState builder to handleElseEntry, which leaves the NewState definition
     * unchanged.
     */
    override fun invoke(p1: StateMachine.GraphBuilder<ProcessState, ProcessEvent, ProcessAction>.StateDefinitionBuilder<ProcessState.NewState>) {
        handleElseEntry(p1)
    }

    fun handleElseEntry(
        builder: StateMachine.GraphBuilder<ProcessState, ProcessEvent, ProcessAction>.StateDefinitionBuilder<ProcessState.NewState>
    ) {
        // This state registers no transitions.
    }
}
