package com.jallelor.sdk.session

import kotlinx.coroutines.flow.FlowCollector

/** Calls [SessionController.onFlowEnded] for each emitted value. */
internal class TerminalFlowCollector(private val owner: SessionController) : FlowCollector<Unit> {
    /**
     * Calls onFlowEnded on every emission, not only once when the flow completes.
     */
    override suspend fun emit(value: Unit) {
        owner.onFlowEnded()
    }
}
