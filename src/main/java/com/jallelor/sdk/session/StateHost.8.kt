package com.jallelor.sdk.session

import com.jallelor.sdk.cameray.CameraFrame
import com.jallelor.sdk.frames.FrameSource
import com.jallelor.sdk.frames.PreviewController
import com.jallelor.sdk.result.FrameEvent
import com.jallelor.sdk.result.Message
import com.jallelor.sdk.result.SessionConfig
import com.jallelor.sdk.tracking.CameraState
import com.jallelor.sdk.tracking.LuxData
import com.jallelor.sdk.utils.ScopeUtils
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.flow.p_2
import kotlinx.coroutines.launch

class StateHost(
    private val analyzer: SessionConfig,
    private val eventFlow: p_2<Message>,
    private val flashConfig: PreviewController,
    private val commandFlow: p_2<FrameEvent>,
    private val remainingFrames: AtomicInteger
) : BaseSessionState() {

    /**
     * Must be assigned before emitPending runs, because reading it uninitialised throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var flashHandler: FrameSource

    companion object

    private fun launchSession(s: String, state: CameraState) {
        // Timestamp is taken at call time, not when the launched coroutine later emits.
        val luxData = LuxData(state, System.currentTimeMillis(), s, analyzer.reflectance())
        launch {
            eventFlow.emit(Message.SendLuxData(luxData))
        }
    }

    private suspend fun emitPending(frame: CameraFrame) {
        // Frames are only forwarded while the counter has not run out.
        if (remainingFrames.get() == 0) {
            return
        }
        ScopeUtils.checkScope(this)
        // Each forwarded frame uses one unit of the shared counter, so a value of 3 lets three
        // more frames through.
        remainingFrames.decrementAndGet()
        val ev = commandFlow
        val settings = flashHandler.currentIndex()
        ev.emit(FrameEvent.SendFrame(frame, false, settings))
        submitFrame(frame, 4)
    }

}
