package com.jallelor.sdk.session

import android.content.Context
import com.jallelor.sdk.cameray.CameraConfig
import com.jallelor.sdk.cameray.CameraFrame
import com.jallelor.sdk.core.Persistence
import com.jallelor.sdk.options.Extras
import com.jallelor.sdk.result.EventRecorder
import com.jallelor.sdk.result.FrameEvent
import com.jallelor.sdk.result.SessionConfig
import com.jallelor.sdk.result.SessionEvent
import com.jallelor.sdk.source.FrameSource
import com.jallelor.sdk.frames.PreviewController
import com.jallelor.sdk.frames.RetryPolicy
import com.jallelor.sdk.utils.ScopeUtils
import com.tinder.StateMachine
import kotlinx.coroutines.flow.d0_2
import kotlinx.coroutines.flow.p_2
import kotlinx.coroutines.flow.q_2
import kotlinx.coroutines.flow.u_2
import kotlinx.coroutines.g0_2
import kotlinx.coroutines.z0_2

/** Realtime state host. */
class Session(
    context: Context,
    config: CameraConfig,
    persistence: Persistence,
    private val analyzer: SessionConfig,
    eventRecorder: EventRecorder,
    private val startFlow: p_2<SessionEvent.CaptureResult>,
    commands: q_2<*>,
    private val sessionStates: u_2<SessionEvent.OverlayState>,
    private val commandFlow: p_2<FrameEvent>,
    private val messageFlow: p_2<String>,
    previewController: PreviewController,
    retryPolicy: RetryPolicy,
    persistenceEvents: p_2<*>,
    sessionResult: q_2<*>,
    sessionResultInternal: d0_2<*>,
    retryEvents: p_2<*>,
    snapshotFlow: p_2<*>,
    previewEvents: p_2<*>,
    faceDetector: q_2<*>,
    logSessionEvent: p_2<*>,
    logStreamingCommands: p_2<*>,
    logStandbyLogs: q_2<*>,
    dispatcher: g0_2 = z0_2.a()
): AbstractSession() {
    private val extras: Extras
    /**
     * Reading this before assignment throws UninitializedPropertyAccessException, which
     * publishState would hit.
     */
    private lateinit var frameSource: FrameSource

    private val stateMachine: StateMachine<State, Event, Effect>

    companion object

    /** Publishes a captured frame while the session is active. */
    private suspend fun publishState(frame: CameraFrame) {
        // Inactive sessions return before anything is emitted, so neither Started nor the frame
        // reaches a collector.
        if (!sessionState().isActive()) return
        ScopeUtils.attach(this)
        // Started goes out before every published frame, not once per session, and always ahead of
        // that frame's NewFrame.
        startFlow.emit(SessionEvent.CaptureResult.Started)
        commandFlow.emit(FrameEvent.NewFrame(frame, true, frameSource.frameCount()))
    }

    /** Emits the configured token when enabled. */
    private suspend fun emitToken() {
        // When extras are disabled, the analyzer is never asked for a token.
        if (extras.isEnabled()) {
            val token = analyzer.token()
            // A null token emits nothing.
            if (token != null) messageFlow.emit(token)
        }
    }
}
