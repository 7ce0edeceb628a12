package com.jallelor.sdk.session2

import com.jallelor.sdk.cameray.CameraConfig
import com.jallelor.sdk.config.AssuranceLevel
import com.jallelor.sdk.config.SessionProfile
import com.jallelor.sdk.environment.SessionEnvironment as SessionParams
import com.jallelor.sdk.result.FaceDetector
import com.jallelor.sdk.result.CapturePipeline
import com.jallelor.sdk.result.FaceCheck
import com.jallelor.sdk.session.StateHost as BitmapFlowCollector
import com.jallelor.sdk.session.CaptureController
import com.jallelor.sdk.session.FaceFeatureExtractor
import com.jallelor.sdk.session.FrameProcessor2
import com.jallelor.sdk.state.ElapsedTimer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class SessionController(private val config: SessionParams) {
    private val mutex: Mutex = Mutex()

    private var cameraConfig: CameraConfig? = null
    private var session: SessionProfile? = null

    /**
     * Built on first use and then reused by every later run, whichever branch it takes.
     */
    private val faceDetectorLazy = lazy { FaceFeatureExtractor(config.events.frameHandler()) }
    /**
     * Only the GENUINE_PRESENCE_ASSURANCE branch reads this, so it is not created unless such a
     * session runs.
     */
    private val sessionConfigLazy = lazy {
        com.jallelor.sdk.session.SessionController(
            config.sessionContext,
            config.streams.cameraApi.asStateFlow(),
            MainScope(),
            config.streams.profile.asStateFlow(),
            config.streams.cameraCommandStream.asSharedFlow(),
            config.streams.cameraEventStream,
        )
    }
    /**
     * Only the LIVENESS branch reads this, so it is created on the first liveness run.
     */
    private val frameProcessorLazy = lazy {
        FrameProcessor2(
            config.streams.frameDataStream,
            config.events.resultSink(),
        )
    }

    private fun setCameraConfig(cameraConfig: CameraConfig?) {
        this.cameraConfig = cameraConfig
    }

    private fun getSession() = session
    private fun setSession(session: SessionProfile?) {
        this.session = session
    }

    private fun getFaceDetector(): FaceDetector = faceDetectorLazy.value
    private fun getSessionConfig(): FaceCheck = sessionConfigLazy.value
    private fun getFrameProcessor(): FrameProcessor2 = frameProcessorLazy.value

    // Builds the capture pipeline for the session's assurance level once camera and session are both set.
    private fun startCapture() {
        // Copied into locals so the null checks below smart-cast; Kotlin cannot smart-cast mutable
        // properties.
        val cameraConfig = cameraConfig
        val session = getSession()
        // If either is null nothing is built and resultHolder keeps whatever an earlier run left
        // there.
        if (cameraConfig != null && session != null) {
            // Used as an expression, this when must cover every AssuranceLevel, so a new level
            // fails compilation until a branch is added.
            resultHolder = when (session.level) {
                AssuranceLevel.LIVENESS -> CaptureController(
                    getConfig().sessionContext,
                    cameraConfig,
                    session,
                    getFaceDetector(),
                    getConfig().streams.pointEventStream,
                    getConfig().streams.faceStateStream,
                    getConfig().streams.deviceOrientation.asStateFlow(),
                    getConfig().streams.frameSettings,
                    getConfig().streams.previewEvent,
                    getConfig().streams.frameCount,
                    getConfig().streams.previewSize.asStateFlow(),
                    getConfig().streams.frameDataStream.asSharedFlow(),
                    getConfig().streams.orientation.asStateFlow(),
                    getConfig().streams.surfaceSize.asStateFlow(),
                    getConfig().streams.frameEventStream,
                    getConfig().streams.cameraResultStream,
                    getConfig().streams.resultsStream,
                    Dispatchers.Default,
                    getConfig().streams.featureStream,
                    getConfig().streams.bitmapStream,
                    ElapsedTimer(),
                    getFrameProcessor(),
                )

                AssuranceLevel.GENUINE_PRESENCE_ASSURANCE -> BitmapFlowCollector(
                    getConfig().sessionContext,
                    cameraConfig,
                    session,
                    getSessionConfig(),
                    getFaceDetector(),
                    getConfig().streams.messageStream,
                    getConfig().streams.captureEvent,
                    getConfig().streams.overlayStateStream.asSharedFlow(),
                    getConfig().streams.captureResultStream,
                    getConfig().streams.errorStateStream,
                    getConfig().events.previewController(),
                    getConfig().events.retryPolicy(),
                    getConfig().streams.cameraEventStream,
                    getConfig().streams.frameCount,
                    getConfig().streams.orientation.asStateFlow(),
                    getConfig().streams.resultsStream,
                    getConfig().streams.frameEventStream,
                    getConfig().streams.messageStream,
                    getConfig().streams.bitmapStream,
                    getConfig().streams.textEvents,
                    getConfig().streams.featureStream,
                    getConfig().streams.secondaryBitmapStream,
                )
            }
        }
    }

    private var resultHolder: CapturePipeline? = null

    /**
     * Read without the mutex; it stays null until a run where both camera config and session are
     * non-null.
     */
    val result: CapturePipeline?
        get() = resultHolder

    fun getConfig(): SessionParams {
        return config
    }

    /**
     * Holding the mutex makes setting both fields and building the pipeline one step, so
     * concurrent calls run one at a time and never pair one call's camera config with another
     * call's session.
     */
    suspend fun runSession(cameraConfig: CameraConfig?, session: SessionProfile?) = mutex.withLock {
        setCameraConfig(cameraConfig)
        setSession(session)
        startCapture()
    }
}
