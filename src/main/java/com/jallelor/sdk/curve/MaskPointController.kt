package com.jallelor.sdk.curve

import com.jallelor.sdk.animation3.TweenController

class MaskPointController : GlUniforms() {

    /**
     * Stays (0, 0) until setPosition is called.
     */
    private val position = floatArrayOf(0f, 0f)

    private val spring = TweenController(springStiffness, springDamping)

    /**
     * "p" gets the position from setPosition, "q" the spring's current values; px and py hold
     * uniform locations, not coordinates.
     */
    fun applyPoints(program: Int) {
        val p = spring.getCurrentValues()
        val px = getUniformLocation(program, "p")
        setVec2Uniform(px, position[0], position[1])
        val py = getUniformLocation(program, "q")
        setVec2Uniform(py, p[0], p[1])
    }

    fun stop() {
        spring.advance()
    }

    fun reset() {
        spring.restart()
    }

    fun advance(millis: Long) {
        spring.setDuration(millis)
    }

    fun setPosition(x: Float, y: Float) {
        position[0] = x
        position[1] = y
    }

    companion object {
        private val springStiffness = floatArrayOf(0.1f, 0.1f)
        private val springDamping = floatArrayOf(3.0f, 3.0f)
    }
}
