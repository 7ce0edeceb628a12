/*
 * Maps each detected face from the upright camera image into preview pixels, grades it against a
 * centred 3:4 oval and, on ready frames, hands over to the EventHandler, whose answer becomes the
 * returned path. Construction fixes the image rotation and the oval's crop in image pixels;
 * updatePreviewSize later moves only the preview-space checks, not cropRect. A frame's bitmap
 * should go through upright before detection, since every box is read in upright-image
 * coordinates. Once the helper returns END_FACE_PATH, every later frame returns it without any
 * grading.
 */
package com.jallelor.sdk.core

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.util.Size
import com.jallelor.sdk.cameray.CameraConfig
import com.jallelor.sdk.cameray.CameraFrame
import com.jallelor.sdk.cameray.LensFacing
import com.jallelor.sdk.cameray.Orientation
import com.jallelor.sdk.core.facetracker.EventHandler
import com.jallelor.sdk.face.FacePath
import com.jallelor.sdk.face.model.FaceFeature
import kotlin.math.abs
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Follows the face of a liveness capture against the preview's oval, frame by frame: no face, too
 * far, too close, off the oval's centre, or ready. Ready frames go through the capture's phases: a
 * settling phase, one phase per frame the profile asks for, each [REPEAT] + 1 ready frames long,
 * and the motion phase, which the frame helper ends.
 */
internal class FaceTracker(
    appContext: Context,
    private val faceMask: CameraConfig,
    sensorSize: Size,
    private var previewSize: Size,
    profile: FaceDetectionProfile,
    private val frameHelper: EventHandler,
    sensorRotation: Orientation,
) {
    /**
     * Number of phases after the settling one, 3 when the profile has no "frames" key.
     */
    private val frames = profile.json.optInt("frames", 3)
    /**
     * Starts at 0 and climbs by one every REPEAT + 1 ready frames, stopping at frames; with frames
     * 3 it reaches 3 after 12 ready frames.
     */
    private var phase = 0
    /**
     * Ready frames counted inside the current phase, reset to 0 at each phase change.
     */
    private var phaseFrames = 0
    /**
     * Set once the helper ends the path and never cleared, so a tracker serves one capture.
     */
    private var ended = false

    /** The turn that brings the camera image upright: the camera sessions give its rotation 90 degrees short. */
    private val degrees = (sensorRotation.degrees + 90) % 360
    /**
     * A quarter turn swaps width and height: sensor rotation 0 gives degrees 90, so a 1920x1080
     * sensor yields a 1080x1920 upright image.
     */
    private val imageSize = if (degrees % 180 == 0) sensorSize else Size(sensorSize.height, sensorSize.width)

    /** The oval's box in the upright image's pixels, and as fractions of the image. */
    val cropRect: Rect
    val cropRectNormalised: RectF

    init {
        val fit = fit()
        // Image pixels per preview pixel across the fitted image, used to carry the oval back into
        // the image.
        val scale = imageSize.width / fit.width()
        val oval = oval()
        // With a 1080x1920 preview and image, the fit is the whole preview, the oval is 972x1296
        // at 54,312, so the fractions are 0.05, 0.1625, 0.95, 0.8375 and cropRect is
        // 54,312,1026,1608; clamping cuts an oval wider than the fitted image at the image edge.
        cropRectNormalised = RectF(
            ((oval.left - fit.left) * scale / imageSize.width).coerceIn(0f, 1f),
            ((oval.top - fit.top) * scale / imageSize.height).coerceIn(0f, 1f),
            ((oval.right - fit.left) * scale / imageSize.width).coerceIn(0f, 1f),
            ((oval.bottom - fit.top) * scale / imageSize.height).coerceIn(0f, 1f),
        )
        cropRect = Rect(
            (cropRectNormalised.left * imageSize.width).roundToInt(),
            (cropRectNormalised.top * imageSize.height).roundToInt(),
            (cropRectNormalised.right * imageSize.width).roundToInt(),
            (cropRectNormalised.bottom * imageSize.height).roundToInt(),
        )
    }

    /** The frames the capture sends. */
    fun getCount(): Int = frames

    /**
     * A null size is ignored; a new size changes the fit and oval that processFrame uses, but
     * cropRect keeps the size it was built with.
     */
    fun updatePreviewSize(size: Size?) {
        size?.let { previewSize = it }
    }

    /** The frame's bitmap turned upright, for the face detector. */
    fun upright(bitmap: Bitmap): Bitmap {
        // Zero degrees returns the same bitmap object; any other turn makes a new, filtered copy.
        if (degrees == 0) return bitmap
        val matrix = Matrix().apply { postRotate(degrees.toFloat()) }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /** Where the face of the upright [bitmap] stands; a ready frame goes on to the frame helper. */
    fun processFrame(frame: CameraFrame, bitmap: Bitmap, feature: FaceFeature?): FacePath {
        // After the end, frames are neither graded nor passed to the helper.
        if (ended) return FacePath.END_FACE_PATH
        if (feature == null) {
            // Clears the helper's face rectangles before reporting that no face was found.
            frameHelper.onFaceRects(null, null, null, null)
            return FacePath.NO_FACE_PATH
        }
        val box = feature.bounds
        val face = toPreview(box, bitmap)
        frameHelper.onFaceRects(toRect(face), null, null, null)
        // Fractions of the upright bitmap, never mirrored, unlike the preview box sent beside
        // them.
        val bounds = RectF(box.left / bitmap.width, box.top / bitmap.height, box.right / bitmap.width, box.bottom / bitmap.height)
        frameHelper.onFaceBox(toRect(face), bounds)
        val oval = oval()
        // Centre offset in half-oval units: a face centred on the oval's right edge gives x = 1,
        // and values pass 1 outside the oval.
        frameHelper.onPoint(
            ((face.centerX() - oval.centerX()) * 2 / oval.width()).toDouble(),
            ((face.centerY() - oval.centerY()) * 2 / oval.height()).toDouble()
        )
        // Checks run in order, so size wins over position: a centred face 40% of the oval's width
        // is still too far; off-centre means more than a quarter of the oval's width or height
        // away, e.g. 243 px for a 972-wide oval.
        val path = when {
            face.width() < oval.width() * MIN_FILL -> FacePath.TOO_FAR_FACE_PATH
            face.width() > oval.width() * MAX_FILL -> FacePath.TOO_CLOSE_FACE_PATH
            abs(face.centerX() - oval.centerX()) > oval.width() / 4 ||
                abs(face.centerY() - oval.centerY()) > oval.height() / 4 -> FacePath.NO_FACE_PATH
            else -> FacePath.FACE_PATH
        }
        // Only ready frames reach the helper and move the phase counters.
        if (path != FacePath.FACE_PATH) return path
        val next = frameHelper.processFrame(frame, bitmap, feature, bounds, path, phase, frames, REPEAT)
        if (next == FacePath.END_FACE_PATH) {
            ended = true
        } else if (phase < frames && ++phaseFrames > REPEAT) {
            phase++
            phaseFrames = 0
        }
        return next
    }

    /** The upright image's place in the preview: fitted in and centred, as the screen shows it. */
    private fun fit(): RectF {
        // Scale that fits the whole image inside the preview: a 1080x1920 image in a 1080x2400
        // preview scales by 1 and sits 240 px from the top.
        val scale = min(previewSize.width.toFloat() / imageSize.width, previewSize.height.toFloat() / imageSize.height)
        val w = imageSize.width * scale
        val h = imageSize.height * scale
        return RectF((previewSize.width - w) / 2, (previewSize.height - h) / 2, (previewSize.width + w) / 2, (previewSize.height + h) / 2)
    }

    /** A box of the upright image in the preview's pixels, mirrored for a front camera as its preview is. */
    private fun toPreview(box: RectF, bitmap: Bitmap): RectF {
        val fit = fit()
        // One scale serves both axes, so the bitmap must have imageSize's aspect, though it may be
        // smaller.
        val scale = fit.width() / bitmap.width
        // Mirrors across the bitmap's vertical centre: a box from 100 to 300 in a 1000-wide bitmap
        // becomes 700 to 900.
        val left = if (faceMask.lensFacing == LensFacing.FRONT) bitmap.width - box.right else box.left
        return RectF(
            fit.left + left * scale,
            fit.top + box.top * scale,
            fit.left + (left + box.width()) * scale,
            fit.top + box.bottom * scale
        )
    }

    /** The oval as the screen draws it: 300 x 400 scaled to 0.9 of the preview's width (height when landscape), centred. */
    private fun oval(): RectF {
        val w = previewSize.width.toFloat()
        val h = previewSize.height.toFloat()
        // A 1920x1080 preview gives a scale of 2.43, so the oval is 729x972.
        val scale = if (w > h) h * 0.9f / 400f else w * 0.9f / 300f
        return RectF((w - 300f * scale) / 2, (h - 400f * scale) / 2, (w + 300f * scale) / 2, (h + 400f * scale) / 2)
    }

    private fun toRect(r: RectF) = Rect(r.left.roundToInt(), r.top.roundToInt(), r.right.roundToInt(), r.bottom.roundToInt())

    private companion object {
        /** Ready frames a phase records after its first. */
        const val REPEAT = 3
        /** The face's width against the oval's: narrower is too far, wider too close. */
        const val MIN_FILL = 0.45f
        const val MAX_FILL = 1.0f
    }
}
