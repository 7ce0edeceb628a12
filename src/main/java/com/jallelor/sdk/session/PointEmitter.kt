package com.jallelor.sdk.session

import com.jallelor.sdk.result.PathStatus

/**
 * Emits a point event with the given coordinates on [CaptureController.points].
 * Suspends on emit.
 */
internal class PointEmitter(private val owner: CaptureController, private val pointX: Double, private val pointY: Double) {
    /**
     * Every call emits the same point, fixed when this emitter was built.
     */
    suspend fun emit() {
        owner.points.emit(PathStatus.PointEvent(pointX, pointY))
    }
}
