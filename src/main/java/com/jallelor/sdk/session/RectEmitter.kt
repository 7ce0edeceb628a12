package com.jallelor.sdk.session

import android.graphics.Rect
import android.graphics.RectF
import com.jallelor.sdk.result.CropRect
import com.jallelor.sdk.result.PathStatus

/**
 * Emits bounding-rect hints on [CaptureController.cropRects] and
 * [CaptureController.faceStates]: a [CropRect] frame, a `ToggleEvent(false)`,
 * and, if the storage reports that a reset is needed, a `ResetEvent`.
 * All three suspend on emit.
 */
internal class RectEmitter(
    private val owner: CaptureController,
    private val rect: Rect,
    private val rectF: RectF,
) {
    suspend fun emit() {
        owner.cropRects.emit(CropRect(rect, rectF))
        owner.faceStates.emit(PathStatus.FaceState.ToggleEvent(false))
        // Read only after both earlier emits resume, so the flag's value at that moment decides
        // whether ResetEvent follows.
        if (owner.storage.needsReset) {
            owner.faceStates.emit(PathStatus.FaceState.ResetEvent)
        }
    }
}
