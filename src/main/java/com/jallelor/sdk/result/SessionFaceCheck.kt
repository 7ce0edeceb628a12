package com.jallelor.sdk.result

import android.graphics.Bitmap
import com.jallelor.sdk.face.model.FaceFeature

/**
 * The face check of a genuine-presence session and what it last measured.
 */
interface SessionFaceCheck {
    /** Checks the face in one frame; null while the check waits for the camera. */
    fun analyze(bitmap: Bitmap, faceFeature: FaceFeature?): FaceResult?

    /** How far the face is, as the server's expression gives it; null before the first check. */
    fun currentDistance(): Double?

    /** The face part of the last frame that had a face. */
    fun currentFrame(): Bitmap?

    /** The ambient light, in lux, when it is known. */
    fun ambientLux(): Float?

    /** The debug text of the check. */
    fun debugText(): String?
}
