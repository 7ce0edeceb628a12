/*
 * Samples two joined cubic Bezier curves at construction, storing each curve's x and y coordinates
 * in separate 99-value arrays. publishCurves then sends the count and the four arrays to a shader
 * program's uniforms, looked up by name.
 */
package com.jallelor.sdk.curve

import kotlin.math.pow

class BezierCurve : GlUniforms() {

    companion object

    private val pointCount = 99

    /**
     * The top curve runs from (0.5, 1) to (0, 0.525), which is where the curve below starts, so
     * the two join.
     */
    private val ctrlHtX = floatArrayOf(0.5f, 0.08667f, 0.0f, 0.0f)
    private val ctrlHtY = floatArrayOf(1.0f, 1.0f, 0.79250f, 0.525f)

    private val ctrlHbX = floatArrayOf(0.0f, 0.0f, 0.18f, 0.5f)
    private val ctrlHbY = floatArrayOf(0.525f, 0.25750f, 0.0f, 0.0f)

    private var htXValues = sampleBezier( ctrlHtX )
    private var htYValues = sampleBezier( ctrlHtY )
    private var hbXValues = sampleBezier( ctrlHbX )
    private var hbYValues = sampleBezier( ctrlHbY )

    private fun sampleBezier( ctrlValues: FloatArray ): FloatArray {
        val bezierValues = mutableListOf<Float>()
        for (i in 0 until pointCount) {
            // t steps by 1/99 from 0 to 98/99, so i=0 returns ctrl[0] exactly, but t=1 is never
            // reached and ctrl[3] is only approached.
            val t: Float = i.toFloat() / pointCount

            // Bezier with 4 ctrlValues:
            // B(t) = (1-t)^3 * ctrl[0] + 3*(1-t)^2*t * ctrl[1] + 3*(1-t)*t^2 * ctrl[2] + t^3 * ctrl[3]
            val value = (1 - t).pow(3) * ctrlValues[0] +
                    (1 - t).pow(2) * ctrlValues[1] * 3 * t +
                    ctrlValues[2] * 3 * (1 - t) * t.pow(2) +
                    ctrlValues[3] * t.pow(3)
            bezierValues.add(value)
        }

        return bezierValues.toFloatArray()
    }

    fun publishCurves( program: Int) {
        // The count sent is 99, matching each array's length.
        setIntUniform( getUniformLocation( program, "totalPoints" ), pointCount )
        setFloatArrayUniform( getUniformLocation( program, "ht_x" ), htXValues )
        setFloatArrayUniform( getUniformLocation( program, "ht_y" ), htYValues )
        setFloatArrayUniform( getUniformLocation( program, "hb_x" ), hbXValues )
        setFloatArrayUniform( getUniformLocation( program, "hb_y" ), hbYValues )
    }
}
