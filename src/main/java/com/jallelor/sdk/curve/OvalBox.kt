/*
 * Animates the box the shaders draw: while active, its size relative to the view grows from ratio
 * by the seconds since the first active update, up to half a unit. applyUniforms writes its size
 * in pixels, its centring offsets as fractions, its relative width and a fixed 0.6 animation
 * duration. setSize must come before the first applyUniforms, since the box stays 0x0 until laid
 * out with a real size.
 */
package com.jallelor.sdk.curve

import android.util.Size

internal class OvalBox : GlUniforms() {
    /**
     * Growth added to ratio, from 0 to 0.5; it changes only through update.
     */
    private var scale = 0f
    /**
     * ratio + scale at the last layout, 0 before any; updateLayout compares against it to skip
     * unchanged layouts.
     */
    private var relativeWidth = 0f
    private var width = 0

    private var height = 0
    @JvmField
    var active = false

    private var elapsed = 0f
    /**
     * 0 means no active tick since the last activation; otherwise it holds the time of the first
     * one.
     */
    private var lastTick = 0L

    /**
     * Read at the next layout, which runs only on setSize or a change of scale, so a ratio set
     * after the growth stops waits for setSize.
     */
    private var ratio = 0.9f
    private var offset = floatArrayOf(0f, 0f)
    private var dimensions = floatArrayOf(0f, 0f)

    @JvmField
    var startTime = 1L

    /**
     * Caps the growth so the box's relative size runs from ratio to ratio + 0.5, e.g. 0.9 to 1.4.
     */
    private val clampedElapsed: Float get() = elapsed.coerceAtMost(0.5f)

    private fun updateTiming() {
        // While inactive the method returns early, so elapsed, and with it the box, keep their
        // last values.
        if (!active) return
        val now = System.currentTimeMillis()
        elapsed = (now - startTime) / 1000f
        if (lastTick == 0L)
            lastTick = now // skip any elapsed that happens prior to first active render
        // Measures from the first active tick rather than startTime, so elapsed is (now -
        // lastTick) / 1000.
        elapsed = elapsed - (lastTick - startTime) / 1000f
    }

    // Sizes a 3:4 box relative to the view and centres it, offsets as fractions of the view
    private fun updateLayout() {
        val next = ratio + scale
        // Width and height must be non-zero, or the divisions below give NaN offsets.
        if (next == relativeWidth) return
        relativeWidth = next
        val size = Size(width, height)
        val aspectRatio = size.width.toFloat() / size.height

        // On landscape views height sets the size; otherwise width does. Both keep width:height at
        // 3:4.
        if (aspectRatio > 1f) {
            // A 1920x1080 view at 0.9 gives a 729x972 box.
            val newHeight = (size.height * relativeWidth)
            dimensions = floatArrayOf(newHeight * .75f, newHeight)
        } else {
            val newWidth = (size.width * relativeWidth)
            dimensions = floatArrayOf(newWidth, newWidth / .75f)
        }
        // At 1080x1920 with 0.9 the box is 972x1296, giving offsets 0.05 and 0.1625.
        val newOffsetY = (size.height / 2f - dimensions[1] / 2f) / size.height
        val newOffsetX = (size.width / 2f - dimensions[0] / 2f) / size.width
        offset = floatArrayOf(newOffsetX, newOffsetY)
    }

    fun setSize(width: Int, height: Int) {
        this.width = width
        this.height = height
        // A new view size always lays the box out again, even with ratio and scale unchanged.
        relativeWidth = Float.NaN
        updateLayout()
    }

    fun setRatio(ratio: Float) {
        this.ratio = ratio
    }

    fun update() {
        updateTiming()
        // 0.2 s after the first active tick the scale is 0.2, so the box spans 1.1 of the view.
        val nextScale = clampedElapsed
        val unchanged = scale == nextScale
        // Once elapsed passes 0.5 the scale stops changing and no relayout runs.
        if (unchanged) return
        scale = nextScale
        updateLayout()
    }

    val isActive: Boolean get() = active

    /**
     * Writes the last laid-out values; it does not call update itself.
     */
    fun applyUniforms(program: Int) {
        GlUniforms.setVec2Uniform(
            GlUniforms.getUniformLocation(program, "hovalSize"),
            dimensions[0],
            dimensions[1]
        )
        GlUniforms.setVec2Uniform(
            GlUniforms.getUniformLocation(program, "hovalOffset"),
            offset[0],
            offset[1]
        )
        GlUniforms.setFloatUniform(
            GlUniforms.getUniformLocation(program, "hovalRelativeWidth"),
            relativeWidth
        )
        GlUniforms.setFloatUniform(
            GlUniforms.getUniformLocation(program, "animationDuration"),
            0.6f
        )
    }

    fun setActive(active: Boolean) {
        // The clock restarts only on a false-to-true change, so repeated true calls keep the
        // animation running; the next active render starts the elapsed time again.
        if (this.active != active && active) {
            startTime = System.currentTimeMillis()
            elapsed = 0f
            lastTick = 0L
        }
        this.active = active
    }

    companion object

}
