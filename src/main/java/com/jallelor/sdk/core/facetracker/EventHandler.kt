package com.jallelor.sdk.core.facetracker

import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.RectF
import com.jallelor.sdk.cameray.CameraFrame
import com.jallelor.sdk.face.FacePath
import com.jallelor.sdk.face.model.FaceFeature

/**
 * What a face tracker tells its capture per frame.
 */
interface EventHandler {
    /** The face's point on the oval's track, -1 to 1 from its centre on each axis. */
    fun onPoint(x: Double, y: Double)

    /** A ready frame of the given phase; returns how the face path goes on. */
    fun processFrame(
        frame: CameraFrame,
        bitmap: Bitmap,
        feature: FaceFeature?,
        bounds: RectF,
        path: FacePath,
        phase: Int,
        frameLimit: Int,
        repeat: Int,
    ): FacePath

    /** The face and its parts in the preview; all null when no face was found. */
    fun onFaceRects(faceRect: Rect?, eyeRect: Rect?, mouthRect: Rect?, noseRect: Rect?)

    /** The face's box in the preview and, as fractions, in the frame. */
    fun onFaceBox(faceBox: Rect, bitmapBounds: RectF)
}
