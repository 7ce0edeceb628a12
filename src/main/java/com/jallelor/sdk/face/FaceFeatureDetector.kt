/*
 * Picks one face from a bitmap and describes it as a clipped square and a relative size. Faces are
 * ranked by eye distance, and that distance is also the square's half-side.
 */
package com.jallelor.sdk.face

import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.RectF
import android.media.FaceDetector
import com.jallelor.sdk.face.model.FaceFeature

/**
 * Finds the largest face of a bitmap with the platform's face detector, which takes an RGB_565
 * bitmap of even width; a face's midpoint plus and minus its eye distance gives its box.
 */
class FaceFeatureDetector {
    fun detect(bitmap: Bitmap): FaceFeature? {
        // Clearing the lowest bit makes the width even: 641 becomes 640, dropping the last column,
        // and a 1-pixel-wide bitmap gives 0 and returns null.
        val width = bitmap.width and 1.inv()
        if (width == 0) return null
        val copy = Bitmap.createBitmap(bitmap, 0, 0, width, bitmap.height).copy(Bitmap.Config.RGB_565, false)
        val faces = arrayOfNulls<FaceDetector.Face>(MAX_FACES)
        val found = FaceDetector(width, copy.height, MAX_FACES).findFaces(copy, faces)
        val face = faces.take(found).filterNotNull().maxByOrNull { it.eyesDistance() } ?: return null
        val mid = PointF().also { face.getMidPoint(it) }
        val distance = face.eyesDistance()
        val bounds = RectF(mid.x - distance, mid.y - distance, mid.x + distance, mid.y + distance)
        if (!bounds.intersect(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())) return null
        // Divides by the full bitmap width: a midpoint of (100, 120) with eye distance 40 in a
        // 200-wide bitmap gives a box of 60..140 and a size of 0.4.
        return FaceFeature(bounds, bounds.width().toDouble() / bitmap.width)
    }

    private companion object {
        const val MAX_FACES = 3
    }
}
