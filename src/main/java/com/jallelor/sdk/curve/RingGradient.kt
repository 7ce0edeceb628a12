package com.jallelor.sdk.curve

import kotlin.math.pow
import kotlin.math.sqrt

class RingGradient : GlUniforms() {
    companion object

    @JvmField
    var innerScale = 1f

    @JvmField
    var outerScale = 1f

    fun updateRadii(width: Int, height: Int) {
        val w = width.toFloat()
        // Half of width over 0.75, so a 300-wide area gives an inner radius of 200.
        innerScale = w / 0.75f / 2.0f
        // Outer radius reaches the corners: half the diagonal of the area.
        outerScale = sqrt((w / 2.0f).toDouble().pow(2.0) + (height / 2.0f).toDouble().pow(2.0)).toFloat()
    }

    fun applyUniforms(id: Int) {
        setFloatUniform(getUniformLocation(id, "innerRadius"), innerScale)
        setFloatUniform(getUniformLocation(id, "outerRadius"), outerScale)
    }
}
