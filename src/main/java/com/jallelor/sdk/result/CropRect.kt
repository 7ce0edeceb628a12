/*
 * Holds a pixel crop rectangle together with its normalised float form, and gives the pair value
 * equality so that two instances match only when both rectangles match.
 */
package com.jallelor.sdk.result

import android.graphics.Rect
import android.graphics.RectF

class CropRect(val cropRect: Rect, val cropRectNormalised: RectF) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CropRect) return false

        if (cropRect != other.cropRect) return false
        if (cropRectNormalised != other.cropRectNormalised) return false

        return true
    }

    override fun hashCode(): Int {
        var result = cropRect.hashCode()
        // Combines the two field hashes with the multiplier 31, keeping hashCode consistent with
        // the same two fields that equals compares.
        result = 31 * result + cropRectNormalised.hashCode()
        return result
    }

    override fun toString(): String {
        return "CropRectLA(cropRect=$cropRect, cropRectFNormalised=$cropRectNormalised)"
    }
}
