package com.jallelor.sdk.session

import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.RectF
import com.jallelor.sdk.cameray.CameraFrame
import com.jallelor.sdk.config.SessionProfile
import com.jallelor.sdk.core.facetracker.EventHandler
import com.jallelor.sdk.face.model.FaceFeature
import com.jallelor.sdk.face.FacePath
import com.jallelor.sdk.result.PathStatus.FaceState
import kotlinx.coroutines.launch

/**
 * Forwards tracker callbacks to the controller; every callback except processFrame emits on
 * faceStates inside a launched coroutine, so it returns before the state is delivered.
 */
internal class SessionEventHandler(
    private val owner: CaptureController,
    private val profile: SessionProfile
) : EventHandler {

    override fun onPoint(x: Double, y: Double) {
        owner.launch {
            owner.faceStates.emit(FaceState.Progress(owner.storage.getNextFacePoint(x, y)))
        }
    }

    /**
     * Runs synchronously and returns the analyzer's path. The liveness flag is set whenever
     * storage is enabled, even if the profile does not ask for the motion phase.
     */
    override fun processFrame(
        frame: CameraFrame,
        bitmap: Bitmap,
        feature: FaceFeature?,
        bounds: RectF,
        path: FacePath,
        phase: Int,
        frameLimit: Int,
        repeat: Int,
    ): FacePath =
        owner.analyzer.analyzeFrame(
            frame,
            bitmap,
            feature,
            bounds,
            path,
            phase,
            frameLimit,
            repeat,
            owner.storage.isEnabled || profile.faceDetectionProfile.isLivenessRequested(),
            profile.faceDetectionProfile.motionMillis()
        )

    override fun onFaceRects(faceRect: Rect?, eyeRect: Rect?, mouthRect: Rect?, noseRect: Rect?) {
        owner.launch {
            // Emits Missing when storage holds no face, even if rects were passed in.
            owner.faceStates.emit(
                if (owner.storage.hasFace()) {
                    FaceState.Located(faceRect, eyeRect, mouthRect, noseRect)
                } else {
                    FaceState.Missing
                }
            )
        }
    }

    override fun onFaceBox(faceBox: Rect, bitmapBounds: RectF) {
        owner.launch {
            owner.faceStates.emit(FaceState.Bounds(faceBox, bitmapBounds))
        }
    }
}
