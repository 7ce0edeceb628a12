/*
 * Derives two radii from the area's size, both 1 before updateRadii runs, and writes them as float
 * uniforms. For 1080x1920 the inner radius is 720 and the outer about 1101, half of the 2203
 * diagonal.
 */
package com.jallelor.sdk.curve

import kotlin.math.pow
import kotlin.math.sqrt

class VignetteRadii : GlUniforms() {
    companion object

    @JvmField
    var innerRadius = 1f

    @JvmField
    var outerRadius = 1f

    fun updateRadii(width: Int, height: Int) {
        val w = width.toFloat()
        // Half of width over 0.75, so a 300-wide area gives an inner radius of 200.
        innerRadius = w / 0.75f / 2.0f
        // Outer radius reaches the corners: half the diagonal of the area.
        outerRadius = sqrt((w / 2.0f).toDouble().pow(2.0) + (height / 2.0f).toDouble().pow(2.0)).toFloat()
    }

    fun applyUniforms(program: Int) {
        setFloatUniform(getUniformLocation(program, "innerRadius"), innerRadius)
        setFloatUniform(getUniformLocation(program, "outerRadius"), outerRadius)
    }
}
