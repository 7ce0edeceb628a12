package com.jallelor.sdk.state2

import kotlinx.coroutines.flow.FlowCollector

class MainFlowCollector(
    private val self: SessionScope,
    private val state: SessionScope.State,
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        with(self) {
            // State must be Ready, or this cast throws ClassCastException; each emission re-sends
            // limit from the state captured at construction.
            delegate.send((state as SessionScope.State.Ready).payload.level)
        }
    }
}
