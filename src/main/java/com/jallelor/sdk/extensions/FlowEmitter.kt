package com.jallelor.sdk.extensions

import com.jallelor.sdk.frames.FrameStopper
import com.jallelor.sdk.utils.DeviceInfo

class FlowEmitter internal constructor(private val owner: EventReporter) : FrameStopper {
    /**
     * Suspends for as long as emit does, so callers need a coroutine.
     */
    override suspend fun processFrame(deviceInfo: DeviceInfo) =
        owner.dataSource.encoder.observeEvents().emit(deviceInfo)

    /**
     * Stops the processor only; the frames flow is left untouched.
     */
    override fun stop() {
        owner.dataSource.encoder.getCameraSettings().enable()
    }
}
