package com.jallelor.sdk.state2

import com.jallelor.sdk.Canceler
import com.jallelor.sdk.result.ScreenEvent
import com.jallelor.sdk.utils.logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

/**
 * Turns each screen event into a session state transition on owner.stateMachine, applied in the
 * collecting coroutine in the order the events arrive.
 */
class ViewEventCollector(
    private val scope: CoroutineScope,
    private val owner: SessionScope,
) : FlowCollector<ScreenEvent> {
    override suspend fun emit(view: ScreenEvent) {
        scope.logger.d("Received: view $view")
        when (view) {
            is ScreenEvent.Error -> owner.stateMachine.transition(SessionScope.Event.Failed(view.exception))
            is ScreenEvent.Idle -> owner.stateMachine.transition(SessionScope.Event.Idle)
            is ScreenEvent.Closed -> owner.stateMachine.transition(SessionScope.Event.Canceled(Canceler.USER))
            // Other view events do not change the session state.
            else -> {}
        }
    }
}
