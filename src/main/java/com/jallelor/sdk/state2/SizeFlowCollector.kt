package com.jallelor.sdk.state2

import android.util.Size
import kotlinx.coroutines.flow.FlowCollector

internal class SizeFlowCollector(private val owner: ProcessGraph): FlowCollector<Size> {
    override suspend fun emit(value: Size) {
        // Every emitted size triggers Idle2; the size value itself is ignored.
        owner.stateMachine.transition(ProcessGraph.ProcessEvent.Idle2)
    }
}
