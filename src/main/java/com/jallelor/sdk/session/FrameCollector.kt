package com.jallelor.sdk.session

import com.jallelor.sdk.result.FrameEvent
import kotlinx.coroutines.flow.FlowCollector

class FrameCollector(private val source: FrameProcessor) : FlowCollector<FrameEvent> {

    override suspend fun emit(value: FrameEvent) {
        if (value is FrameEvent.SendFrame) {
            // Frames arriving before both a codec config and a current session exist are dropped,
            // not queued.
            val codec = FrameProcessor.getConfigFlow(source).value ?: return
            val token = FrameProcessor.getCurrentSession(source) ?: return
            FrameProcessor.processFrame(source, value, codec, token)
        }
    }
}
