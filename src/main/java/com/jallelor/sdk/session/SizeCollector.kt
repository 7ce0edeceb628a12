/*
 * Stores each emitted preview size on the controller and passes it on to the face tracker.
 */
package com.jallelor.sdk.session

import android.util.Size
import kotlinx.coroutines.flow.FlowCollector

class SizeCollector(private val owner: CaptureController) : FlowCollector<Size> {

    override suspend fun emit(value: Size) {
        owner.previewSize = value
        // Skipped when no face tracker is set, though the size is still stored.
        owner.faceTracker?.updatePreviewSize(owner.previewSize)
    }
}
