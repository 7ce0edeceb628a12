/*
 * Models camera outcomes as a closed set of two kinds, each comparing and hashing by its one
 * wrapped value.
 */
package com.jallelor.sdk.result

import android.graphics.RectF
import com.jallelor.sdk.core.exception.CameraException

sealed class CameraResult {
    class MeteringAreaDefined(private val area: RectF) : CameraResult() {
        /**
         * Equal when both rectangles share the same coordinates; the area is private and visible
         * only through toString.
         */
        override fun equals(other: Any?) = other is MeteringAreaDefined && area == other.area
        override fun hashCode() = area.hashCode()
        override fun toString() = "MeteringAreaDefined(area=$area)"
    }
    class ErrorResult(val exception: CameraException) : CameraResult() {
        /**
         * Equality follows the exception's own equals.
         */
        override fun equals(other: Any?) = other is ErrorResult && exception == other.exception
        override fun hashCode() = exception.hashCode()
        override fun toString() = "Error(exception=$exception)"
    }
}
