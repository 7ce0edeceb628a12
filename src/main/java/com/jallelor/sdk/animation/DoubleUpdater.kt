package com.jallelor.sdk.animation

internal class DoubleUpdater(private val view: FaceOverlayView) : Function1<Float, Unit> {

    override fun invoke(f: Float) = applyDoubled(f)

    fun applyDoubled(f: Float) {
        // Forwards each animated value unchanged to addRotation; no invalidate is issued here.
        view.addRotation(f)
    }
}
