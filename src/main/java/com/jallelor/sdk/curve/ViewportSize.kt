/*
 * Stores a viewport size and uploads it as the iResolution vec3 uniform, with 1 as the third
 * component.
 */
package com.jallelor.sdk.curve

import android.util.Size

internal class ViewportSize : GlUniforms() {

    companion object

    private lateinit var size: Size

    private fun resolveSize(): Size = size

    /**
     * setSize must run first, since reading the unset lateinit size throws.
     */
    fun setResolution(program: Int) {
        setVec3Uniform(getUniformLocation(program, "iResolution"), resolveSize().width.toFloat(), resolveSize().height.toFloat(), 1f)
    }

    fun setSize(width: Int, height: Int) {
        size = Size(width, height)
    }

}
