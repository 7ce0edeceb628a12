package com.jallelor.sdk.curve

class BlendRing : GlUniforms() {
    companion object

    private var blendAlpha: Float = 0.75f

    fun applyUniforms(id: Int) {
        setFloatUniform(getUniformLocation(id, "blendAlpha"), blendAlpha)
    }

    fun updateBlendAlpha(alpha: Float) {
        // Stored as given, without clamping; it takes effect at the next applyUniforms call.
        blendAlpha = alpha
    }
}
