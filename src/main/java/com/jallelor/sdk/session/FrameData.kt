/*
 * Bundles one camera frame with its bitmap, optional face feature, face bounds, face path and
 * position within a phase, and stamps each instance with a sequential index at construction. The
 * index comes from a counter shared by every instance, and equals and hashCode cover every
 * constructor value but leave the index out.
 */
package com.jallelor.sdk.session

import android.graphics.Bitmap
import android.graphics.RectF
import com.jallelor.sdk.cameray.CameraFrame
import com.jallelor.sdk.face.FacePath
import com.jallelor.sdk.face.model.FaceFeature

class FrameData(
    private val frame: CameraFrame,
    private val bitmap: Bitmap,
    private val faceFeature: FaceFeature?,
    private val faceBounds: RectF,
    @JvmField var facePath: FacePath,
    private val phase: Int,
    private val motion: Boolean,
    private val frameInPhase: Int,
) {
    companion object {
        // Number of instances created so far; each new instance takes the current value as its index.
        @JvmField
        var nextIndex: Int = 0
    }

    private val index: Int
    init {
        // The first instance reads 0 and leaves the counter at 1, the next reads 1, and so on.
        val i = nextIndex
        nextIndex = i + 1
        index = i
    }

    override fun toString(): String {
        // The index is not included in the text.
        return "FrameData(frame=${frame}, bitmap=${bitmap}, faceFeature=${faceFeature}, faceBounds=${faceBounds}, facePath=${facePath}, phase=${phase}, motion=${motion}, frameInPhase=${frameInPhase})"
    }

    fun getPhase(): Int {
        return phase
    }

    fun getFrameInPhase(): Int {
        return frameInPhase
    }

    fun getBitmap(): Bitmap {
        return bitmap
    }

    fun getFaceBounds(): RectF {
        return faceBounds
    }

    fun getFaceFeature(): FaceFeature? {
        return faceFeature
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is FrameData) {
            return false
        }
        // Frames built from equal inputs compare equal even when their indexes differ.
        if ((frame != other.frame)) {
            return false
        }
        if ((bitmap != other.bitmap)) {
            return false
        }
        if ((faceFeature != other.faceFeature)) {
            return false
        }
        if ((faceBounds != other.faceBounds)) {
            return false
        }
        // Reference comparison: two distinct path objects make the frames unequal even if their
        // contents match.
        if ((facePath !== other.facePath)) {
            return false
        }
        if ((phase != other.phase)) {
            return false
        }
        if ((motion != other.motion)) {
            return false
        }
        return frameInPhase == other.frameInPhase
    }

    fun isMotion(): Boolean {
        return motion
    }

    /**
     * A null faceFeature adds 0 and motion adds 1 or 0; overflow wraps. Because facePath is a var,
     * reassigning it changes the hash, so a frame held in a hash-based collection is lost there
     * after reassignment.
     */
    override fun hashCode(): Int {
        var result: Int
        result = frame.hashCode()
        result = 31 * result + bitmap.hashCode()
        result = 31 * result + (faceFeature?.hashCode() ?: 0)
        result = 31 * result + faceBounds.hashCode()
        result = 31 * result + facePath.hashCode()
        result = 31 * result + phase
        result = 31 * result + if (motion) 1 else 0
        result = 31 * result + frameInPhase
        return result
    }

    fun getFrame(): CameraFrame {
        return frame
    }

    /**
     * Stays fixed for the object's life even if nextIndex is later reset.
     */
    fun getIndex(): Int {
        return index
    }

}
