package com.jallelor.sdk.state2

import com.jallelor.sdk.result.CameraResult
import com.jallelor.sdk.utils.ScopeUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

internal class CameraFlowCollector(
    private val scope: CoroutineScope,
    private val owner: SessionScope
) : FlowCollector<CameraResult> {
    override suspend fun emit(value: CameraResult) {
        // A canceled scope takes no more results; only an error result fires Failed.
        ScopeUtils.checkScope(scope)
        // the message is built but not written anywhere
        "Received: camera $value"
        if (value is CameraResult.ErrorResult) {
            owner.stateMachine.transition(SessionScope.Event.Failed(
                value.exception
            ))
        }
    }
}
