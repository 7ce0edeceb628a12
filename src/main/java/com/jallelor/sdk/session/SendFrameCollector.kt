/*
 * Feeds the FrameEncoder: each SendFrame event is encoded with the owner's current codec config
 * and session, read at the moment it arrives; other FrameEvent kinds are ignored.
 */
package com.jallelor.sdk.session

import com.jallelor.sdk.result.FrameEvent
import kotlinx.coroutines.flow.FlowCollector

internal class SendFrameCollector(private val owner: FrameEncoder) : FlowCollector<FrameEvent> {

    override suspend fun emit(value: FrameEvent) {
        if (value is FrameEvent.SendFrame) {
            // Frames arriving before both a codec config and a current session exist are dropped,
            // not queued.
            val codec = owner.codecFlow.value ?: return
            val session = owner.currentSession ?: return
            owner.encodeFrame(value, codec, session)
        }
    }
}
