/*
 * Drives two vec2 shader uniforms: "p" holds a caller-set position and "q" the current value of a
 * tween from (0.1, 0.1) to (3.0, 3.0). Callers step or reset the tween through advance, restart
 * and setDuration, then applyPoints writes both to the program.
 */
package com.jallelor.sdk.curve

import com.jallelor.sdk.animation3.TweenController

class MaskPointController : GlUniforms() {

    /**
     * Stays (0, 0) until setPosition overwrites it in place.
     */
    private val position = floatArrayOf(0f, 0f)

    /**
     * Companion ranges are shared, so every instance tweens the same span.
     */
    private val tween = TweenController(startValues, endValues)

    /**
     * "p" gets the position from setPosition, "q" the tween's current values; pLocation and qLocation hold
     * uniform locations, not coordinates.
     */
    fun applyPoints(program: Int) {
        val q = tween.getCurrentValues()
        val pLocation = getUniformLocation(program, "p")
        setVec2Uniform(pLocation, position[0], position[1])
        val qLocation = getUniformLocation(program, "q")
        setVec2Uniform(qLocation, q[0], q[1])
    }

    fun advance() {
        tween.advance()
    }

    fun restart() {
        tween.restart()
    }

    fun setDuration(millis: Long) {
        tween.setDuration(millis)
    }

    fun setPosition(x: Float, y: Float) {
        position[0] = x
        position[1] = y
    }

    companion object {
        private val startValues = floatArrayOf(0.1f, 0.1f)
        private val endValues = floatArrayOf(3.0f, 3.0f)
    }
}
