/*
 * Builds a closed face outline from four cubic curves in a 300 x 400 box, scaled and shifted as
 * set, and cuts leading stretches of it. getPath uses the current scale and offset on every call,
 * but partial paths measure a path fixed on first use, so scale and position must be set before
 * the first getPartialPath.
 */
package com.jallelor.sdk.animation

import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.PointF

class FaceOutline {

    /**
     * Built once, on first use, from the scale and offset at that moment. Later setScale or
     * setPosition calls do not change partial paths.
     */
    private val measureLazy: Lazy<PathMeasure> = lazy { createMeasure() }
    private var position: PointF = PointF(0F, 0F)
    private var scale: Float = 1F

    fun setScale(scale: Float) {
        this.scale = scale
    }

    fun setPosition(x: Float, y: Float) {
        this.position.x = x
        this.position.y = y
    }

    /**
     * True for any non-zero offset; for example, (3, -4) has length 5.
     */
    fun hasOffset(): Boolean = position.length() != 0F

    /**
     * Returns a new Path on every call, so a caller may alter or keep it without touching later
     * results.
     */
    fun getPath(): Path = createBlobPath(scale, position.x, position.y)

    fun getPartialPath(fraction: Float): Path {
        // getSegment clamps its distances to the outline's length, so a fraction above 1 yields
        // the whole outline and one of 0 or less leaves this path empty.
        val path = Path()
        // fraction is a share of the closed outline's length, measured from the top centre; 0.5
        // yields its first half.
        getMeasure().getSegment(0F, fraction * getMeasure().length, path, true)
        return path
    }

    private fun getMeasure(): PathMeasure = measureLazy.value

    private fun createMeasure(): PathMeasure = PathMeasure(getPath(), true)

    private companion object {
        // Face outline of 300 x 400 units, scaled by [scale] and offset by ([ox], [oy]), starting at the top centre
        fun createBlobPath(scale: Float, ox: Float, oy: Float): Path = Path().apply {
            // With scale 2 and offset (10, 20), the top centre lands at (310, 20) and the bottom
            // at y 820.
            val centerX = 150F * scale + ox
            val zero = scale * 0F
            val top = zero + oy
            moveTo(centerX, top)
            val right = 300F * scale + ox
            val upperY = 83.12F * scale + oy
            val middleY = 190.4F * scale + oy
            cubicTo(273.57F * scale + ox, top, right, upperY, right, middleY)
            val bottom = 400F * scale + oy
            cubicTo(right, 295.52F * scale + oy, 245.49F * scale + ox, bottom, centerX, bottom)
            val left = zero + ox
            cubicTo(54.51F * scale + ox, bottom, left, 297.68F * scale + oy, left, middleY)
            // Ending on the starting point closes the outline without a close() call.
            cubicTo(left, upperY, 26.43F * scale + ox, top, centerX, top)
        }
    }
}
