package com.jallelor.sdk.state2

import com.jallelor.sdk.result.CameraResult
import com.jallelor.sdk.utils.ScopeUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

internal class CameraFlowCollector(
    private val scope: CoroutineScope,
    private val owner: ProcessGraph
) : FlowCollector<CameraResult> {
    override suspend fun emit(value: CameraResult) {
        val msg = value
        // Any camera result cancels the scope; only an error result also fires Failed.
        ScopeUtils.cancelScope(scope)
        // the message is built but not written anywhere
        "Received: camera $msg"
        if (msg is CameraResult.ErrorResult) {
            owner.stateMachine.transition(ProcessGraph.ProcessEvent.Failed(
                msg.exception
            ))
        }
    }
}
