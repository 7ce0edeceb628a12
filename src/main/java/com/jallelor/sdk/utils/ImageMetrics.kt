/*
 * Scores image sharpness so that frames can be compared with one another.
 */
package com.jallelor.sdk.utils

import android.graphics.Bitmap
import android.graphics.Color

/**
 * Image measures for choosing frames.
 */
class ImageMetrics {
    /**
     * The focus of an image: the variance of its luminance's Laplacian; sharper images score
     * higher, an image under 3 x 3 pixels scores 0.
     */
    fun sharpness(bitmap: Bitmap): Double {
        val w = bitmap.width
        val h = bitmap.height
        if (w < 3 || h < 3) return 0.0
        val pixels = IntArray(w * h)
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h)
        // Luminance uses the Rec. 601 weights 0.299, 0.587 and 0.114.
        val luma = DoubleArray(w * h) {
            val c = pixels[it]
            0.299 * Color.red(c) + 0.587 * Color.green(c) + 0.114 * Color.blue(c)
        }
        var sum = 0.0
        var squares = 0.0
        // Border pixels are skipped because the four-neighbour kernel needs every neighbour; this
        // leaves (w - 2) * (h - 2) values.
        for (y in 1 until h - 1) {
            for (x in 1 until w - 1) {
                val i = y * w + x
                val laplacian = 4 * luma[i] - luma[i - 1] - luma[i + 1] - luma[i - w] - luma[i + w]
                sum += laplacian
                squares += laplacian * laplacian
            }
        }
        val n = (w - 2) * (h - 2)
        val mean = sum / n
        // The variance is the mean of the squares minus the square of the mean, so a flat image
        // scores 0.
        return squares / n - mean * mean
    }
}
