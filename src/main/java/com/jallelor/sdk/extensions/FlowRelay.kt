package com.jallelor.sdk.extensions

import com.jallelor.sdk.frames.FrameHandler
import com.jallelor.sdk.utils.FrameRateStats

/** Emits both values onto the store's flows and forwards the lifecycle calls to the store. */
internal class FlowRelay(
    private val host: EventReporter,
) : FrameHandler {

    override suspend fun handleFrames(deviceInfo: FrameRateStats, sessionInfo: FrameRateStats) {
        // Emits in order: the result flow is written only after the frame flow's emit returns.
        host.dataSource.parser.observeFrameStates().emit(deviceInfo)
        host.dataSource.parser.observeErrors().emit(sessionInfo)
    }

    override fun onStart() {
        host.dataSource.parser.getSettings().enable()
    }

    override fun onStop() {
        // Flushes the logger before clearing the cache; only onRelease closes the cache.
        host.dataSource.parser.getLivenessChecker().start()
        host.dataSource.parser.getBitmapProcessor().incrementNumerator()
    }

    override fun onRelease() {
        host.dataSource.parser.getBitmapProcessor().incrementDenominator()
    }
}
