package com.jallelor.sdk.session

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class CollectFlowJob(private val flow: Flow<FrameData>, private val controller: FrameProcessor2, private val paused: Boolean) {

    suspend fun collect() = flow.collect(StateCollector(controller, paused))

    class StateCollector(private val controller: FrameProcessor2, private val paused: Boolean) : FlowCollector<FrameData> {

        override suspend fun emit(value: FrameData) {
            controller.pendingCount = value.getIndex()
            // Backlog is frames counted but not yet processed; for example, 10 counted with 7
            // processed gives 3.
            controller.activeCount.set(controller.lastFaceStatus.get() - controller.pendingCount)

            // Once the target index is reached, a frame is only pushed if it is at or past the target,
            // the deadline has not expired yet and the paused flag is set
            var forward = true
            // Until the target index is reached, every frame is forwarded.
            if (controller.phase == controller.frameLimit) {
                forward = value.getCode() >= controller.frameLimit &&
                        controller.deadlineNanos >= System.nanoTime() &&
                        paused
            }

            when {
                // Level 1 frames (a phase's second, and the motion phase's last) always go to
                // updateTracking, even when forward is false; the push rule only applies to others.
                value.getLevel() == 1 -> controller.updateTracking(value)
                forward -> controller.processFace(value)
                else -> {
                    value.getCode()
                    value.getLevel()
                }
            }
        }
    }
}
