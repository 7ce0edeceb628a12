package com.jallelor.sdk.session

import com.jallelor.sdk.result.FrameEvent
import kotlinx.coroutines.flow.FlowCollector

internal class FrameCollector(private val source: FrameProcessor) : FlowCollector<FrameEvent> {

    override suspend fun emit(value: FrameEvent) {
        if (value is FrameEvent.SendFrame) {
            // Frames arriving before both a codec config and a current session exist are dropped,
            // not queued.
            val codec = source.configFlow.value ?: return
            val token = source.currentSession ?: return
            source.runSession(value, codec, token)
        }
    }
}
