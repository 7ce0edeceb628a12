package com.jallelor.sdk.curve

import android.animation.ValueAnimator
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.Size
import com.jallelor.sdk.utils.GeometryUtils

class MaskOverlayAnimator : GlUniforms() {

    private var startTop = 1f
    private var startBottom = 0f
    private var imageTop = 1f
    private var imageBottom = startBottom
    private var imageLeft = 1f
    private var imageRight = 0f
    private var cornerRadius = 0f
    private var maskColor = floatArrayOf(0f, 0f, 0f, 1f)

    /**
     * Only the fit top/bottom and crop left/right are stored; imageTop and imageBottom stay
     * unchanged until applyProgress runs.
     */
    fun updateLayout(viewWidth: Int, viewHeight: Int, imageWidth: Int, imageHeight: Int) {
        // Calculate the Scale Fit and Crop positions
        val boxFit = GeometryUtils.computeFit(Size(viewWidth, viewHeight), Size(imageWidth, imageHeight))
        val boxCrop = GeometryUtils.computeCrop(Size(viewWidth, viewHeight), Size(imageWidth, imageHeight))

        // Store fit positions
        startTop = boxFit[0]
        startBottom = boxFit[1]

        // Store crop X positions
        imageLeft = boxCrop[0]
        imageRight = boxCrop[1]
    }

    fun animateIn() {
        // Animate the corner radius from 0 to 0.1f on the main thread
        val animator = ValueAnimator.ofFloat(0f, 0.1f)
        animator.duration = 400
        animator.addUpdateListener { animation ->
            cornerRadius = animation.animatedValue as Float
        }
        // ValueAnimator needs a Looper thread, so start is posted to the main looper; it runs
        // later even when called from the main thread.
        Handler(Looper.getMainLooper()).post {
            animator.start()
        }
    }

    /**
     * Interpolates both edges, then keeps imageTop + imageBottom equal to 1 by using the larger
     * inset, max(animatedBottom, 1 - animatedTop, 0). Example: top 0.7 and bottom 0.4 give top 0.6
     * and bottom 0.4.
     */
    fun applyProgress(start: Float, transformProgress: Float) {
        // Animate layout progress
        val animatedTop = GeometryUtils.interpolate(startTop, start, transformProgress)
        val animatedBottom = GeometryUtils.interpolate(startBottom, start, transformProgress)
        imageTop = animatedTop
        imageBottom = animatedBottom

        if (animatedTop >= 1f) {
            if (animatedBottom <= 0f) {
                // Both edges reached their limits
                imageTop = 1f
                imageBottom = 0f
            } else {
                // Top edge follows the bottom edge
                imageTop = 1f - animatedBottom
            }
        } else if (animatedBottom > 0f && 1f - animatedTop <= animatedBottom) {
            // Edges overlap: top edge follows the bottom edge
            imageTop = 1f - animatedBottom
        } else {
            // Bottom edge follows the top edge
            imageBottom = 1f - animatedTop
        }
    }

    /**
     * Channels are scaled from 0..255 to 0..1 and the input alpha is dropped, e.g. 0xFF8000 gives
     * (1.0, 0.502, 0.0, 1.0).
     */
    fun setMaskColor(color: Int) {
        // Alpha is always opaque
        maskColor = floatArrayOf(
            Color.red(color) / 255.0f,
            Color.green(color) / 255.0f,
            Color.blue(color) / 255.0f,
            1.0f
        )
    }

    /**
     * Uniform names must match the shader's; locations are looked up again on every call.
     */
    fun applyProperties(program: Int) {
        // Move the top edge with animated properties
        setFloatUniform(getUniformLocation(program, "imageTop"), imageTop)

        // Move the bottom edge with animated properties
        setFloatUniform(getUniformLocation(program, "imageBottom"), imageBottom)

        // Constant Crop values
        setFloatUniform(getUniformLocation(program, "imageLeft"), imageLeft)

        // Constant Crop values
        setFloatUniform(getUniformLocation(program, "imageRight"), imageRight)

        // Animate corners from square to 0.1f
        setFloatUniform(getUniformLocation(program, "cornerRadius"), cornerRadius)

        // Set overlay color
        val loc = getUniformLocation(program, "maskColor")
        setVec4Uniform(loc, maskColor[0], maskColor[1], maskColor[2], maskColor[3])
    }

    companion object
}
