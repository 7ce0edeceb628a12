/*
 * Holds one float, 0.75 until updated, and writes it as the "blendAlpha" uniform of whatever
 * program applyUniforms receives.
 */
package com.jallelor.sdk.curve

class BlendAlpha : GlUniforms() {
    companion object

    private var blendAlpha: Float = 0.75f

    fun applyUniforms(program: Int) {
        setFloatUniform(getUniformLocation(program, "blendAlpha"), blendAlpha)
    }

    fun updateBlendAlpha(alpha: Float) {
        // Stored as given, without clamping; it takes effect at the next applyUniforms call.
        blendAlpha = alpha
    }
}
