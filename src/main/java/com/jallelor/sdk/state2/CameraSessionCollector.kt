/*
 * Collects scanner results and logs each one. Failures go to the owning session's state machine as
 * Failed events carrying the exception.
 */
package com.jallelor.sdk.state2

import com.jallelor.sdk.result.Result
import com.jallelor.sdk.utils.logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

class CameraSessionCollector(private val scope: CoroutineScope, private val owner: SessionScope) : FlowCollector<Result> {
    override suspend fun emit(value: Result) {
        // The log comes before the type check, so failures are logged too.
        scope.logger.d("Received: scanner $value")
        // Only failures cause a transition. Any other result is logged and then
        // dropped.
        when (value) {
            is Result.Failure -> {
                owner.stateMachine.transition(SessionScope.Event.Failed(value.exception))
            }
        }
    }
}
