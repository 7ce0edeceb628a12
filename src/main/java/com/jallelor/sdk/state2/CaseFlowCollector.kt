package com.jallelor.sdk.state2

import com.jallelor.sdk.result.ResultState
import com.jallelor.sdk.utils.ScopeUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

internal class CaseFlowCollector(
    private val scope: CoroutineScope,
    private val owner: ProcessGraph
) : FlowCollector<ResultState> {
    override suspend fun emit(value: ResultState) {
        // The scope is cancelled on every emission, before the value is checked, even when no
        // transition follows.
        ScopeUtils.cancelScope(scope)
        // the message is built but not written anywhere
        "Received: encoder $value"
        when (value) {
            is ResultState.Failure -> {
                owner.stateMachine.transition(ProcessGraph.ProcessEvent.Failed(value.exception))
            }
            is ResultState.Pending -> {
                owner.stateMachine.transition(ProcessGraph.ProcessEvent.EncoderPending)
            }
            else -> {}
        }
    }
}
