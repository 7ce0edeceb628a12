package com.jallelor.sdk.state2

import com.jallelor.sdk.Canceler
import com.jallelor.sdk.result.Result2
import com.jallelor.sdk.utils.logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

/**
 * Turns each view result into a session state transition on owner.stateMachine, applied in the
 * collecting coroutine in the order the results arrive.
 */
class ViewEventCollector(
    private val scope: CoroutineScope,
    private val owner: SessionScope,
) : FlowCollector<Result2> {
    override suspend fun emit(view: Result2) {
        scope.logger.d("Received: view $view")
        when (view) {
            is Result2.Error -> owner.stateMachine.transition(SessionScope.Event.Failed(view.exception))
            is Result2.Idle -> owner.stateMachine.transition(SessionScope.Event.Idle)
            is Result2.Loading -> owner.stateMachine.transition(SessionScope.Event.Canceled(Canceler.USER))
            // Other view events do not change the session state.
            else -> {}
        }
    }
}
