/*
 * Holds the blur shader's state: a 7x7 Gaussian kernel built once at construction, pixel offsets
 * derived from the output size, and a blur factor tied to the current mode. setMode switches
 * between blur and clear and resets the factor, and setBlurFactor changes it only while blurring.
 * applyParameters then pushes the kernel, offsets and factor to a given shader program as
 * uniforms.
 */
package com.jallelor.sdk.curve

import com.jallelor.sdk.session.CameraConfig

internal class BlurKernel : GlUniforms() {

    companion object

    private val kernelRadius: Int = 3
    private val kernelSize = kernelRadius * 2 + 1
    private var kernel = FloatArray(kernelSize * kernelSize)
    /**
     * Both offsets stay at -1 until setBlurOffsets is called.
     */
    private var blurXOffset = -1f
    private var blurYOffset = -1f
    @JvmField
    var blurFactor: Float = 0f
    private var mode: CameraConfig.Setting = CameraConfig.Setting.CLEAR

    init {
        computeKernel()
    }

    // Only takes effect while the blur mode is active.
    fun setBlurFactor(factor: Float) {
        if (mode == CameraConfig.Setting.BLUR) {
            blurFactor = factor
        }
    }

    // Builds a normalized Gaussian kernel, dropping weights at or below 60% of the centre weight.
    private fun computeKernel() {
        val weights = Array(kernelSize) { DoubleArray(kernelSize) }
        var total = 0.0
        for (i in -kernelRadius..kernelRadius) {
            for (j in -kernelRadius..kernelRadius) {
                var g = gaussian(i, j)
                // With sigma 3 the ratio to the centre is exp(-(i²+j²)/18), so cells with i²+j² up
                // to 9 survive, e.g. (3,0) at about 0.61, while (3,1) at about 0.57 is dropped.
                if (g <= gaussian(0, 0) * 0.6) {
                    g = 0.0
                }
                weights[i + kernelRadius][j + kernelRadius] = g
                total += g
            }
        }
        for (i in 0 until kernelSize) {
            var j = 0
            while (j < kernelSize) {
                // Dividing by the total makes the surviving weights sum to 1; the total is never
                // zero because the centre cell is always kept.
                weights[i][j] /= total
                kernel[i * kernelSize + j] = weights[i][j].toFloat()
                j += 1
            }
        }
    }

    private fun gaussian(x: Int, y: Int): Double {
        val sigma = 3.0
        val exponentNumerator = -(x * x + y * y)
        val exponentDenominator = 2 * sigma * sigma
        val eExp = Math.pow(Math.E, exponentNumerator / exponentDenominator)
        val denom = 2 * Math.PI * sigma * sigma
        return eExp / denom
    }

    fun applyParameters(shaderProgram: Int) {
        setFloatArrayUniform(getUniformLocation(shaderProgram, "kernel"), kernel)
        setFloatUniform(getUniformLocation(shaderProgram, "blurXOffset"), blurXOffset)
        setFloatUniform(getUniformLocation(shaderProgram, "blurYOffset"), blurYOffset)
        applyBlurFactor(shaderProgram)
    }

    fun setBlurOffsets(width: Int, height: Int) {
        // The division is integer division: a width of 1000 gives 1000/480 = 2, so the offset is
        // 5; any width under 480 gives 0.
        blurXOffset = 2.5f * (width / 480)
        blurYOffset = 2.5f * (height / 640)
    }

    fun applyBlurFactor(shaderProgram: Int) {
        setFloatUniform(getUniformLocation(shaderProgram, "innerHovalBlurFactor"), blurFactor)
    }

    fun setMode(mode: CameraConfig.Setting) {
        this.mode = mode
        // Switching mode overrides any factor set earlier through setBlurFactor.
        this.blurFactor = when (mode) {
            CameraConfig.Setting.BLUR -> 1f
            CameraConfig.Setting.CLEAR -> 0f
        }
    }

    fun isBlur(): Boolean = mode == CameraConfig.Setting.BLUR
}
