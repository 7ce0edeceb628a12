/*
 * Crops a bitmap to a rectangle clipped to its bounds, returning null when nothing is left.
 */
package com.jallelor.sdk.utils

import android.graphics.Bitmap

object BitmapUtils {
    /**
     * The region of the bitmap, clipped to it; null when no part of the region lies inside.
     */
    @JvmStatic
    fun crop(bitmap: Bitmap, x: Int, y: Int, width: Int, height: Int): Bitmap? {
        val left = x.coerceIn(0, bitmap.width)
        val top = y.coerceIn(0, bitmap.height)
        val right = (x + width).coerceIn(left, bitmap.width)
        val bottom = (y + height).coerceIn(top, bitmap.height)
        // e.g. x = 500 on a 400-wide bitmap gives left 400 and right 400, so the result is null
        // rather than a zero-width bitmap.
        if (right == left || bottom == top) return null
        return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top)
    }
}
