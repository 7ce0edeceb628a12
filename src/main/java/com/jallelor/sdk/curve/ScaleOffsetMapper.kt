/*
 * Holds a ScaleOffsetAnimator that callers configure through setScaleRatio and applyBounds, then
 * exposes its current scale and offset as properties and as four float uniforms.
 */
package com.jallelor.sdk.curve

import android.graphics.Rect
import android.util.Size
import com.jallelor.sdk.animation2.ScaleOffsetAnimator

internal class ScaleOffsetMapper : GlUniforms() {

    companion object

    private val transform: ScaleOffsetAnimator

    init {
        transform = ScaleOffsetAnimator()
    }

    fun setScaleRatio(viewHeight: Int, imageHeight: Int) {
        transform.setScaleRatio(viewHeight, imageHeight)
    }

    /**
     * Computed on each read, so it reflects the animator's state at that moment.
     */
    val scaleX: Float get() = transform.getScaleX()

    val offsetY: Float get() = transform.getOffsetY()

    fun applyBounds(rect: Rect, size: Size) {
        transform.fitToBounds(rect, size)
    }

    /**
     * Reads the animator at call time, so run after setScaleRatio and applyBounds to upload current
     * values.
     */
    fun exportTo(program: Int) {
        // Each location is looked up by name on every call, so any program declaring these four
        // uniforms can be passed.
        setFloatUniform(getUniformLocation(program, "scaleX"), transform.getScaleX())
        setFloatUniform(getUniformLocation(program, "scaleY"), transform.getScaleY())
        setFloatUniform(getUniformLocation(program, "offsetX"), transform.getOffsetX())
        setFloatUniform(getUniformLocation(program, "offsetY"), transform.getOffsetY())
    }

}
