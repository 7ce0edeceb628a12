/*
 * Float callback that rebuilds the view's path from the base contour for f, stores f in a shared
 * FloatRef, then invalidates.
 */
package com.jallelor.sdk.animation

import kotlin.jvm.internal.Ref

internal class ValueUpdater(
    private val view: FaceOverlayView,
    private val valueHolder: Ref.FloatRef
) : Function1<Float, Unit> {

    override fun invoke(f: Float) = applyValue(f)

    fun applyValue(f: Float) {
        view.setPath(view.getBaseContour().getPartialPath(f))
        // Anyone holding this same FloatRef can read the last value applied.
        valueHolder.element = f
        view.invalidate()
    }
}
