package com.jallelor.sdk.session

import android.graphics.Rect
import android.graphics.RectF
import com.jallelor.sdk.result.CropRect
import com.jallelor.sdk.result.PathStatus

/**
 * Emits bounding-rect hints on [CaptureController.frameFlow] and
 * [CaptureController.eventFlow]: a [CropRect] frame, a `ToggleEvent(false)`,
 * and, if the storage reports that a reset is needed, a `ResetEvent`.
 * All three suspend on emit.
 */
internal class RectEmitter(
    private val source: CaptureController,
    private val rect: Rect,
    private val rectF: RectF,
) {
    suspend fun emit() {
        source.frameFlow.emit(CropRect(rect, rectF))
        source.eventFlow.emit(PathStatus.FaceState.ToggleEvent(false))
        // Read only after both earlier emits resume, so the flag's value at that moment decides
        // whether ResetEvent follows.
        if (source.storage.needsReset) {
            source.eventFlow.emit(PathStatus.FaceState.ResetEvent)
        }
    }
}
