/*
 * Fans each frame out to the owner: it starts the capture timer, then emits a send-frame event,
 * the face bounds as a metering area and a motion toggle, and finally hands the frame to
 * handleFrame.
 */
package com.jallelor.sdk.session

import com.jallelor.sdk.result.CameraResult.MeteringAreaDefined
import com.jallelor.sdk.result.FrameEvent.SendFrame
import com.jallelor.sdk.result.PathStatus.FaceState.ToggleEvent
import kotlinx.coroutines.flow.FlowCollector

class BestFrameCollector(private val owner: CaptureController) : FlowCollector<FrameData> {

    override suspend fun emit(value: FrameData) {
        owner.captureTimer().begin()
        // The timer begins before this check, so it begins even when a missing face tracker drops
        // the frame.
        val faceTracker = owner.faceTracker ?: return
        owner.frameEvents.emit(SendFrame(value.getFrame(), false, faceTracker.getCount()))
        owner.cameraResults.emit(MeteringAreaDefined(value.getFaceBounds()))
        owner.faceStates.emit(ToggleEvent(value.isMotion()))
        // The face tracker's count is read again here and is not reused from the event above.
        owner.handleFrame(value.getFrame(), faceTracker.getCount())
    }
}
