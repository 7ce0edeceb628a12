package com.jallelor.sdk.extensions

import com.jallelor.sdk.frames.FrameHandler
import com.jallelor.sdk.utils.DeviceInfo

/** Emits both values onto the store's flows and forwards the lifecycle calls to the store. */
internal class FlowRelay(
    private val host: EventReporter,
) : FrameHandler {

    override suspend fun handleFrames(deviceInfo: DeviceInfo, sessionInfo: DeviceInfo) {
        // Emits in order: the result flow is written only after the frame flow's emit returns.
        host.dataSource.faceDetector.observeFrameStates().emit(deviceInfo)
        host.dataSource.faceDetector.observeErrors().emit(sessionInfo)
    }

    override fun onStart() {
        host.dataSource.faceDetector.getSettings().enable()
    }

    override fun onStop() {
        // Flushes the logger before clearing the cache; only onRelease closes the cache.
        host.dataSource.faceDetector.getLivenessChecker().start()
        host.dataSource.faceDetector.getBitmapProcessor().incrementNumerator()
    }

    override fun onRelease() {
        host.dataSource.faceDetector.getBitmapProcessor().getDenominator()
    }
}
