/*
 * Adapts ARGB animator values to the overlay's stroke colour, so fill can use it as its per-frame
 * step; updateFillColor then redraws.
 */
package com.jallelor.sdk.animation

internal class FillColorUpdater(private val view: FaceOverlayView) : Function1<Int, Unit> {

    override fun invoke(color: Int) = applyFillColor(color)

    fun applyFillColor(color: Int) {
        // Passes the colour through unchanged; this class clamps nothing and requests no redraw
        // itself.
        view.updateFillColor(color)
    }
}
