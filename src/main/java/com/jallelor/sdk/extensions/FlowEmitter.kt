package com.jallelor.sdk.extensions

import com.jallelor.sdk.frames.FrameStopper
import com.jallelor.sdk.utils.FrameRateStats

class FlowEmitter internal constructor(private val owner: EventReporter) : FrameStopper {
    /**
     * Suspends for as long as emit does, so callers need a coroutine.
     */
    override suspend fun processFrame(deviceInfo: FrameRateStats) =
        owner.dataSource.reader.observeEvents().emit(deviceInfo)

    /**
     * Stops the processor only; the frames flow is left untouched.
     */
    override fun stop() {
        owner.dataSource.reader.getCameraSettings().enable()
    }
}
