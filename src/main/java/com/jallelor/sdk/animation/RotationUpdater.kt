/*
 * Feeds the spin animator's degree values to the overlay's ring angle; setRingAngle then requests
 * a redraw on each frame.
 */
package com.jallelor.sdk.animation

internal class RotationUpdater(private val view: FaceOverlayView) : Function1<Float, Unit> {

    override fun invoke(f: Float) = applyRotation(f)

    fun applyRotation(f: Float) {
        // Forwards each animated value unchanged to setRingAngle; no invalidate is issued here.
        view.setRingAngle(f)
    }
}
