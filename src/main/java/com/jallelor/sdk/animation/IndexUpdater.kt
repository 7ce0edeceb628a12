package com.jallelor.sdk.animation

internal class IndexUpdater(private val view: FaceOverlayView) : Function1<Int, Unit> {

    override fun invoke(i: Int) = applyStep(i)

    fun applyStep(i: Int) {
        // Passes the step through unchanged; this class clamps nothing and requests no redraw
        // itself.
        view.updateFillColor(i)
    }
}
