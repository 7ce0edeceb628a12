package com.jallelor.sdk.session2

import com.jallelor.sdk.cameray.CameraConfig
import com.jallelor.sdk.config.AssuranceLevel
import com.jallelor.sdk.config.SessionProfile
import com.jallelor.sdk.params.SessionParams
import com.jallelor.sdk.result.FaceDetector
import com.jallelor.sdk.result.FrameProcessor
import com.jallelor.sdk.result.SessionConfig
import com.jallelor.sdk.session.BitmapFlowCollector
import com.jallelor.sdk.session.CaptureController
import com.jallelor.sdk.session.FaceFeatureExtractor
import com.jallelor.sdk.session.FrameProcessor2
import kotlinx.coroutines.flow.d_2
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class SessionController(private val config: SessionParams) {
    private val mutex: Mutex = Mutex()

    private var cameraConfig: CameraConfig? = null
    private var session: SessionProfile? = null

    /**
     * Built on first use and then reused by every later run, whichever branch it takes.
     */
    private val faceDetectorLazy = lazy { FaceFeatureExtractor(config.options().faceDetectorOptions()) }
    /**
     * Only the GENUINE_PRESENCE_ASSURANCE branch reads this, so it is not created unless such a
     * session runs.
     */
    private val sessionConfigLazy = lazy {
        com.jallelor.sdk.session.SessionController(
            config.context(),
            d_2.b(config.state().progressFlow()),
            config.state().mainScope(),
            d_2.b(config.state().faceStateFlow()),
            d_2.a(config.state().sessionEventsFlow()),
            config.eventListener(),
        )
    }
    /**
     * Only the LIVENESS branch reads this, so it is created on the first liveness run.
     */
    private val frameProcessorLazy = lazy {
        FrameProcessor2(
            config.state().cameraFramesFlow(),
            config.options().frameProcessorOptions(),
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
    private fun getSessionConfig(): SessionConfig = sessionConfigLazy.value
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
            resultHolder = when (session.limit) {
                AssuranceLevel.LIVENESS -> CaptureController(
                    getConfig().context(),
                    cameraConfig,
                    session,
                    getFaceDetector(),
                    getConfig().state().livenessOptions(),
                    getConfig().state().captureSize(),
                    d_2.b(getConfig().state().livenessStateFlow()),
                    getConfig().state().previewSize(),
                    getConfig().state().displayRotation(),
                    getConfig().state().isMirrored(),
                    d_2.b(getConfig().state().faceBoundsFlow()),
                    d_2.a(getConfig().state().cameraFramesFlow()),
                    d_2.b(getConfig().state().cameraStateFlow()),
                    d_2.b(getConfig().state().lightingFlow()),
                    getConfig().state().onCaptureStarted(),
                    getConfig().state().onCaptureCancelled(),
                    getConfig().state().logger(),
                    getConfig().state().defaultDispatcher(),
                    getConfig().state().ioDispatcher(),
                    getConfig().state().clock(),
                    getConfig().analytics(),
                    getFrameProcessor(),
                )

                AssuranceLevel.GENUINE_PRESENCE_ASSURANCE -> BitmapFlowCollector(
                    getConfig().context(),
                    cameraConfig,
                    session,
                    getSessionConfig(),
                    getFaceDetector(),
                    getConfig().state().logger(),
                    getConfig().state().flashConfig(),
                    d_2.a(getConfig().state().bitmapsFlow()),
                    getConfig().state().screenBrightness(),
                    getConfig().state().colorSequence(),
                    getConfig().options().genuinePresenceOptions(),
                    getConfig().options().flashOptions(),
                    getConfig().state().mainScope(),
                    getConfig().state().defaultDispatcher(),
                    d_2.b(getConfig().state().cameraStateFlow()),
                    getConfig().state().onCaptureStarted(),
                    getConfig().state().onCaptureCancelled(),
                    getConfig().state().logger(),
                    getConfig().state().ioDispatcher(),
                    getConfig().state().feedbackHandler(),
                    getConfig().state().clock(),
                    getConfig().state().resultHandler(),
                )
            }
        }
    }

    private var resultHolder: FrameProcessor? = null

    /**
     * Read without the mutex; it stays null until a run where both camera config and session are
     * non-null.
     */
    val result: FrameProcessor?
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
