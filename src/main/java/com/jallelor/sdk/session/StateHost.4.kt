package com.jallelor.sdk.session

import android.graphics.Bitmap
import com.jallelor.sdk.frame.FrameSource
import com.jallelor.sdk.result.SessionConfig
import com.jallelor.sdk.result.SessionEvents.CaptureResult
import com.jallelor.sdk.settings.Extras
import com.jallelor.sdk.utils.MathUtils
import kotlinx.coroutines.flow.p_2
import kotlinx.coroutines.flow.q_2

internal class StateHost(
    private val analyzer: SessionConfig,
    private val bitmapFlow: q_2<Bitmap?>,
    private val startFlow: p_2<CaptureResult>,
    private val countFlow: q_2<Int?>,
    private val controller: Extras
) : AbstractSession() {
   private var lastDistance: Double? = null
   private lateinit var flashHandler: FrameSource

    // Emits the distance only when it changed, then the current frame when enabled.
    private suspend fun collectFrames() {
        val frameDistance = analyzer.currentDistance()
        if (!MathUtils.areEqual(lastDistance, frameDistance)) {
            startFlow.emit(CaptureResult.Distance(distance = frameDistance))
            // Stored only after emit returns, so a cancelled or failed emit leaves the old value
            // and the next call emits this distance again.
            lastDistance = frameDistance
        }
        // Checked after the distance step, so distances are still reported when frames are off.
        if (!controller.shouldEmitFrames()) {
            return
        }
        bitmapFlow.emit(analyzer.currentFrame())
    }

    companion object
}
