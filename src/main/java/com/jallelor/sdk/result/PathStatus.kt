/*
 * Groups the events a liveness capture sends to its screen: the target state for the preview, the
 * face's centre, and a sealed set of face states. Because the set is sealed, a when over the face
 * states needs no else.
 */
package com.jallelor.sdk.result

import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF

/**
 * What a liveness capture tells the screen about the face.
 */
object PathStatus {
    /** Where the face stands against the oval, for the screen's prompt. */
    enum class TargetState { HAS_TARGET, NO_TARGET, FINISHED, TOO_CLOSE, TOO_FAR }

    /**
     * Wraps a target state so the preview receives it as one event object. As a data class, two
     * events with the same state are equal.
     */
    data class PreviewEvent(val state: TargetState)

    /** The face's centre in the frame, as fractions of its width and height. */
    data class PointEvent(val x: Double, val y: Double)

    /**
     * ToggleEvent, ResetEvent and Missing carry only their kind, while the others carry geometry.
     * ResetEvent and Missing are singletons. Progress holds a mutable PointF, so its equality
     * compares the point's current coordinates.
     */
    sealed class FaceState {
        data class ToggleEvent(val isOn: Boolean) : FaceState()
        object ResetEvent : FaceState()
        /** The face's point on the oval's track, -1 to 1 from its centre on each axis. */
        data class Progress(val point: PointF) : FaceState()
        /** The face and its parts in the preview; null where not found. */
        data class Located(val face: Rect?, val eyes: Rect?, val mouth: Rect?, val nose: Rect?) : FaceState()
        object Missing : FaceState()
        /** The face's box in the preview and, as fractions, in the frame. */
        data class Bounds(val faceBox: Rect, val bitmapBounds: RectF) : FaceState()
    }
}
