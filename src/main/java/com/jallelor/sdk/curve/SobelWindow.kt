/*
 * Writes a fixed threshold of 1.0 and the window size given to setBounds, which
 * PreviewUniforms.configure sets to the surface size, e.g. 1080 and 1920.
 */
package com.jallelor.sdk.curve

import kotlin.math.pow

class SobelWindow: GlUniforms() {

    companion object

    private var bounds: FloatArray  = floatArrayOf()

    /**
     * Call setBounds first. Bounds starts empty, so reading bounds[0] would throw.
     */
    fun applyWindow( program: Int) {
        setFloatUniform( getUniformLocation( program, "threshold" ), 1.0f )
        setVec2Uniform( getUniformLocation( program, "uWindow" ), bounds[0], bounds[1] )
    }

    fun setBounds( width: Int, height: Int ) {
        bounds = floatArrayOf( width.toFloat(), height.toFloat() )
    }
}
