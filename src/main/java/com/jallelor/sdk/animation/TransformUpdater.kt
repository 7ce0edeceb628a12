/*
 * Float callback that swaps in the path the base contour's getPartialPath returns for f, then
 * invalidates to redraw.
 */
package com.jallelor.sdk.animation

internal class TransformUpdater(private val view: FaceOverlayView) : Function1<Float, Unit> {

    override fun invoke(f: Float) = applyTransform(f)

    fun applyTransform(f: Float) {
        view.setPath(view.getBaseContour().getPartialPath(f))
        view.invalidate()
    }
}
