package com.jallelor.sdk.session

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class CollectFlowJob(private val flow: Flow<FrameData>, private val controller: FrameProcessor2, private val paused: Boolean) {

    suspend fun collect() = flow.collect(StateCollector(controller, paused))

    class StateCollector(private val controller: FrameProcessor2, private val paused: Boolean) : FlowCollector<FrameData> {

        override suspend fun emit(value: FrameData) {
            controller.onLastSeqEmitted(value.serialNumber)
            // Backlog is frames counted but not yet processed; for example, 10 counted with 7
            // processed gives 3.
            controller.frameBacklog.set(controller.frameCounter.get() - controller.processedFrames)

            // Once the target index is reached, a frame is only pushed if it is at or past the target,
            // the deadline has not expired yet and the paused flag is set
            var forward = true
            // Until the target index is reached, every frame is forwarded.
            if (controller.currentIndex == controller.targetIndex) {
                forward = value.frameIndex >= controller.targetIndex &&
                        controller.deadlineNanos >= System.nanoTime() &&
                        paused
            }

            when {
                // Type 1 frames always go to onFrame, even when forward is false; the push rule
                // only applies to other types.
                value.type == 1 -> controller.onFrame(value)
                forward -> controller.pushFrame(value)
                else -> {
                    value.frameIndex
                    value.type
                }
            }
        }
    }
}
