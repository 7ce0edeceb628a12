/*
 * Maps encoder states onto session events: Error becomes Failed with its exception, Pending
 * becomes EncoderPending, Complete becomes CaptureStreamed, and any other state is ignored. Each
 * emission first checks the scope, then sends at most one event to the owner's state machine.
 */
package com.jallelor.sdk.state2

import com.jallelor.sdk.result.EncoderState
import com.jallelor.sdk.utils.ScopeUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

internal class EncoderStateCollector(
    private val scope: CoroutineScope,
    private val owner: SessionScope
) : FlowCollector<EncoderState> {
    override suspend fun emit(value: EncoderState) {
        // A canceled scope takes no more states.
        ScopeUtils.checkScope(scope)
        // the message is built but not written anywhere
        "Received: encoder $value"
        when (value) {
            is EncoderState.Error -> {
                owner.stateMachine.transition(SessionScope.Event.Failed(value.exception))
            }
            is EncoderState.Pending -> {
                // Connecting, Connected and Capturing, as defined here, register no EncoderPending
                // handler, so in those states this event leaves the state unchanged.
                owner.stateMachine.transition(SessionScope.Event.EncoderPending)
            }
            // The encoder has all the capture's frames: the capture is streamed.
            is EncoderState.Complete -> {
                owner.stateMachine.transition(SessionScope.Event.CaptureStreamed)
            }
            else -> {}
        }
    }
}
