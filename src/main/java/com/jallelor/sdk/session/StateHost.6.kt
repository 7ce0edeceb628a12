package com.jallelor.sdk.session

import android.content.Context
import com.jallelor.sdk.frames.PreviewController
import com.jallelor.sdk.frames.RetryPolicy
import com.jallelor.sdk.result.CameraEvent
import com.jallelor.sdk.result.SessionEvents
import com.jallelor.sdk.face.FaceResult
import com.jallelor.sdk.frame.FrameSource
import com.jallelor.sdk.utils.ScopeUtils
import kotlinx.coroutines.flow.p_2

class StateHost(
    private val context: Context,
    private val startFlow: p_2<SessionEvents.CaptureResult>,
    private val flashConfig: PreviewController,
    private val cameraConfig: RetryPolicy,
    private val ifEvents: p_2<CameraEvent>
) : AbstractSession() {

    private var cannyState: FaceResult? = null
    private lateinit var flashHandler: FrameSource

    companion object

    private suspend fun runFlashSequence() {
        ScopeUtils.runScoped(this)
        // The message is built but never logged
        "*** START FLASHING *** " + flashConfig.frame
        with(startFlow) { emit(SessionEvents.CaptureResult.Start) }
        with(ifEvents) { emit(CameraEvent.Done) }
        timer.stop()

        // flashHandler is lateinit, so it must be assigned before this runs or the call throws
        // UninitializedPropertyAccessException.
        flashHandler.configure(flashConfig.aspectRatio, cameraConfig.retryDelay)

        // When cannyState or its flashState is null, no "flashing_start" session is launched, yet
        // exposure is still locked below.
        cannyState?.flashState?.let {
            launchSession("flashing_start", it)
        }

        with(ifEvents) { emit(CameraEvent.SetExposureLocked(true)) }
    }
}
