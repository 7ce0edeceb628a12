/*
 * Applies one alpha to both the glow and arc paints, then invalidates so the view redraws.
 */
package com.jallelor.sdk.animation

internal class AlphaUpdater(private val view: FaceOverlayView) : Function1<Int, Unit> {

    override fun invoke(i: Int) = applyAlpha(i)

    fun applyAlpha(i: Int) {
        view.getGlowPaint().setAlpha(i)
        view.getArcPaint().setAlpha(i)
        view.invalidate()
    }
}
