/*
 * Feeds a flow of frames to a BestFrameSelector. For each frame it records the collected index and
 * the backlog on the selector. It then starts a phase, keeps the frame as a sharper candidate, or
 * drops it. Once the selector's phase has reached its frame limit, candidates are also gated by
 * phase, deadline and whether liveness was requested.
 */
package com.jallelor.sdk.session

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class FrameQueueJob(private val flow: Flow<FrameData>, private val selector: BestFrameSelector, private val livenessRequested: Boolean) {

    /**
     * Suspends for the whole flow and builds one collector per call.
     */
    suspend fun collect() = flow.collect(QueuedFrameCollector(selector, livenessRequested))

    class QueuedFrameCollector(private val selector: BestFrameSelector, private val livenessRequested: Boolean) : FlowCollector<FrameData> {

        override suspend fun emit(value: FrameData) {
            // Written before the backlog, so the difference below uses this frame's index.
            selector.collectedIndex = value.getIndex()
            // Backlog is frames counted but not yet processed; for example, 10 counted with 7
            // processed gives 3.
            selector.backlog.set(selector.queuedIndex.get() - selector.collectedIndex)

            // Once the target index is reached, a frame is only pushed if it is at or past the target,
            // the deadline has not expired yet and liveness is requested
            var forward = true
            // Until the target index is reached, every frame is forwarded.
            if (selector.phase == selector.frameLimit) {
                // For example, with a limit of 3 and the selector at phase 3, a frame of phase 3
                // passes only while nanoTime is at or before deadlineNanos and liveness was
                // requested.
                forward = value.getPhase() >= selector.frameLimit &&
                        selector.deadlineNanos >= System.nanoTime() &&
                        livenessRequested
            }

            when {
                // Frames numbered 1 (a phase's second, and the motion phase's last) always go to
                // startPhase, even when forward is false; the push rule only applies to others.
                value.getFrameInPhase() == 1 -> selector.startPhase(value)
                // Frames that are not numbered 1 in their phase and pass the gate go to
                // keepSharper.
                forward -> selector.keepSharper(value)
                else -> {
                    value.getPhase()
                    value.getFrameInPhase()
                }
            }
        }
    }
}
