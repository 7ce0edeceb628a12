/*
 * Starts its clock at construction and again at every setSize; applyUniforms writes the seconds
 * since then, e.g. 2500 ms gives 2.5.
 */
package com.jallelor.sdk.curve

/**
 * The time uniform of the animated shaders: seconds since the surface got its size.
 */
internal class TimingController : GlUniforms() {
    private var startTime = System.currentTimeMillis()

    /**
     * Width and height are ignored; only the restart matters.
     */
    fun setSize(width: Int, height: Int) {
        startTime = System.currentTimeMillis()
    }

    fun applyUniforms(program: Int) {
        setFloatUniform(getUniformLocation(program, "iTime"), (System.currentTimeMillis() - startTime) / 1000f)
    }
}
