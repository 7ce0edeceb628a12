package com.jallelor.sdk.session

import com.jallelor.sdk.result.MeteringAreaDefined
import com.jallelor.sdk.result.SendFrame
import com.jallelor.sdk.result.ToggleEvent
import kotlinx.coroutines.flow.FlowCollector

class StateCollector(private val outer: CaptureController) : FlowCollector<FrameData> {

    override suspend fun emit(value: FrameData) {
        outer.captureTimer().stop()
        // The timer stops before this check, so it stops even when a missing face tracker drops
        // the frame.
        val faceTracker = outer.faceTracker ?: return
        outer.sessionFlow.emit(SendFrame(value.camera, false, faceTracker.orientation()))
        outer.faceFlow.emit(MeteringAreaDefined(value.bounds))
        outer.eventFlow.emit(ToggleEvent(value.isMirrored))
        outer.handleFrame(value.camera, faceTracker.orientation())
    }
}
