package com.jallelor.sdk.state2

import android.util.Size
import kotlinx.coroutines.flow.FlowCollector

internal class SizeFlowCollector(private val owner: SessionScope): FlowCollector<Size> {
    override suspend fun emit(value: Size) {
        // Every emitted size triggers CaptureStreamed; the size value itself is ignored.
        owner.stateMachine.transition(SessionScope.Event.CaptureStreamed)
    }
}
