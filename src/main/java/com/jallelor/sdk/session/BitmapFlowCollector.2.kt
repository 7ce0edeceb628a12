package com.jallelor.sdk.session

import android.graphics.Bitmap
import com.jallelor.sdk.analysis.FaceResult
import com.jallelor.sdk.cameray.CameraFrame
import com.jallelor.sdk.face.model.FaceFeature
import com.jallelor.sdk.result.CameraHost
import com.jallelor.sdk.result.CaptureEventFactory
import com.jallelor.sdk.utils.FrameGate
import com.jallelor.sdk.utils.ScopeUtils
import com.tinder.StateMachine

internal class BitmapFlowCollector(
    private val analyzer: CameraHost,
    private val frameGate: FrameGate,
    private val stateMachine: com.tinder.StateMachine<GpaState, FlashAction, BitmapFlowCollector.GpaAction>,
) : AbstractSession() {

    companion object

    private var cannyState: FaceResult? = null

    override suspend fun processFrame(cameraFrame: CameraFrame, bitmap: Bitmap, faceFeature: FaceFeature?) {
        // Skipped frames still reach collectFrames but are never analysed.
        if (frameGate.shouldSkip(faceFeature == null)) {
            ScopeUtils.collectFrames(this)
            return
        }

        // A null analysis leaves cannyState as it was, so comparison continues against the last
        // accepted path.
        var faceResult = this@BitmapFlowCollector.analyzer.analyze(bitmap, faceFeature) ?: return
        // Only react when the detected path differs from the last one
        if (faceResult.path() == cannyState?.path()) {
            return
        }

        // Stored before dispatch, so later frames on the same path return early and each path
        // change launches one session.
        cannyState = faceResult
        val res = faceResult.path()
        ScopeUtils.collectFrames(this@BitmapFlowCollector)
        StringBuilder().append("GPA CannyState: ").append(res).toString()
        launchSession(res.name(), faceResult.config())
        val captureEvent = CaptureEventFactory.create(res)
        this@BitmapFlowCollector.stateMachine.f(FlashAction.ViewStateEvent(captureEvent))
    }

    override suspend fun close(cameraFrame: CameraFrame) {
        // Frames reach the state machine only while job is active.
        if (job.isActive) {
            this@BitmapFlowCollector.stateMachine.f(FlashAction.CameraFrameEvent(cameraFrame))
        }
    }

}
