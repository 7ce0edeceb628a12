/*
 * Computes where a centred image's edges fall in view fractions, and moves an edge under zoom.
 */
package com.jallelor.sdk.utils

import android.util.Size

/**
 * Where an image fitted and centred in a view lies, as fractions of the view (y up, as in GL).
 */
object GeometryUtils {
    /** Top and bottom edge of the image. */
    fun computeFit(view: Size, image: Size): FloatArray {
        // e.g. an image 800 high in a 1000-high view gives half 0.4, so the top edge is 0.9 and
        // the bottom edge is 0.1.
        val half = image.height.toFloat() / view.height / 2f
        return floatArrayOf(0.5f + half, 0.5f - half)
    }

    /** Left and right edge of the image. */
    fun computeCrop(view: Size, image: Size): FloatArray {
        // e.g. an image 600 wide in a 1000-wide view gives half 0.3, so the edges are 0.2 and 0.8.
        val half = image.width.toFloat() / view.width / 2f
        return floatArrayOf(0.5f - half, 0.5f + half)
    }

    /** Where [edge] lies once the view is zoomed by [scale] about [pivot]. */
    fun interpolate(edge: Float, scale: Float, pivot: Float): Float = pivot + (edge - pivot) * scale
}
