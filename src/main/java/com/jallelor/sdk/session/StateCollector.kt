package com.jallelor.sdk.session

import com.jallelor.sdk.result.CameraResult.MeteringAreaDefined
import com.jallelor.sdk.result.FrameEvent.SendFrame
import com.jallelor.sdk.result.PathStatus.FaceState.ToggleEvent
import kotlinx.coroutines.flow.FlowCollector

class StateCollector(private val outer: CaptureController) : FlowCollector<FrameData> {

    override suspend fun emit(value: FrameData) {
        outer.captureTimer().begin()
        // The timer begins before this check, so it begins even when a missing face tracker drops
        // the frame.
        val faceTracker = outer.faceTracker ?: return
        outer.sessionFlow.emit(SendFrame(value.getFrame(), false, faceTracker.getCount()))
        outer.faceFlow.emit(MeteringAreaDefined(value.getFaceBounds()))
        outer.eventFlow.emit(ToggleEvent(value.getFlag()))
        outer.handleFrame(value.getFrame(), faceTracker.getCount())
    }
}
