package com.jallelor.sdk.session

import com.jallelor.sdk.cameray.CameraFrame
import com.jallelor.sdk.capture.events.CaptureEvent
import com.jallelor.sdk.options.Extras
import kotlinx.coroutines.flow.q_2

internal class StateHost(
    private val frames: q_2<CaptureEvent>,
    private val controller: Extras
) : AbstractSession() {

    private suspend fun emitFrame(event: CaptureEvent) {
        frames.emit(event)
    }

    /**
     * Per frame, the base class dispatches first, then frames are collected, state is published
     * and the token is emitted last.
     */
    private suspend fun processFrame(event: CameraFrame) {
        super.dispatchFrame(event)
        collectFrames()
        publishState(event)
        emitToken()
    }

    companion object
}
