package com.jallelor.sdk.session

import android.util.Size
import kotlinx.coroutines.flow.FlowCollector

class SizeCollector(private val outer: CaptureController) : FlowCollector<Size> {

    override suspend fun emit(value: Size) {
        outer.previewSize = value
        // With no face tracker, the size is only stored on the controller.
        outer.faceTracker?.updatePreviewSize(outer.previewSize)
    }
}
