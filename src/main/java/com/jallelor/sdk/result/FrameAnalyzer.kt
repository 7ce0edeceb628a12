/*
 * One step of liveness analysis: from a camera frame, its bitmap, any detected face feature, the
 * face rectangle, the current path and the phase limits, an implementation returns the path that
 * follows. FacePath here is the explicitly imported one from the face package, which takes
 * priority over the FacePath declared in this package.
 */
package com.jallelor.sdk.result

import android.graphics.Bitmap
import android.graphics.RectF
import com.jallelor.sdk.cameray.CameraFrame
import com.jallelor.sdk.face.FacePath
import com.jallelor.sdk.face.model.FaceFeature

/**
 * Takes the ready frames of a liveness capture, phase by phase, and says how the face path goes on.
 */
interface FrameAnalyzer {
    fun analyzeFrame(
        cameraFrame: CameraFrame,
        frame: Bitmap,
        faceFeature: FaceFeature?,
        rectangle: RectF,
        orientation: FacePath,
        phase: Int,
        frameLimit: Int,
        repeat: Int,
        isLivenessRequested: Boolean,
        duration: Int
    ): FacePath
}
