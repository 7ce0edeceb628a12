/*
 * Builds a capture pipeline on request from one session environment. buildCapture records the
 * camera config and profile under a mutex, then startCapture picks the pipeline by the profile's
 * assurance level, a CaptureController for liveness or a GpaSession for genuine presence
 * assurance, and publishes it through result. The face feature extractor, GpaFaceCheck and
 * BestFrameSelector are created lazily from the environment's streams and event stats, so each is
 * built at most once per builder and shared by every pipeline it makes.
 */
package com.jallelor.sdk.session2

import com.jallelor.sdk.cameray.CameraConfig
import com.jallelor.sdk.config.AssuranceLevel
import com.jallelor.sdk.config.SessionProfile
import com.jallelor.sdk.environment.SessionEnvironment
import com.jallelor.sdk.result.FaceDetector
import com.jallelor.sdk.result.CapturePipeline
import com.jallelor.sdk.result.SessionFaceCheck
import com.jallelor.sdk.session.GpaSession
import com.jallelor.sdk.session.CaptureController
import com.jallelor.sdk.session.FaceFeatureExtractor
import com.jallelor.sdk.session.BestFrameSelector
import com.jallelor.sdk.state.ElapsedTimer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class CaptureBuilder(private val environment: SessionEnvironment) {
    /**
     * Kotlin's Mutex is not reentrant, so nothing called from inside buildCapture may call
     * buildCapture again, or it would wait forever.
     */
    private val mutex: Mutex = Mutex()

    /**
     * Both fields are overwritten on every buildCapture call, null included, so passing null
     * clears what an earlier call stored.
     */
    private var cameraConfig: CameraConfig? = null
    private var profile: SessionProfile? = null

    /**
     * Built on first use and then reused by every later run, whichever branch it takes.
     */
    private val faceDetectorLazy = lazy { FaceFeatureExtractor(environment.events.faceDetectorStats()) }
    /**
     * Only the GENUINE_PRESENCE_ASSURANCE branch reads this, so it is not created unless such a
     * session runs.
     */
    private val faceCheckLazy = lazy {
        // Given its own MainScope, created once with this instance, so its coroutines run on the
        // main dispatcher rather than in a scope from the environment.
        com.jallelor.sdk.session.GpaFaceCheck(
            environment.sessionContext,
            environment.streams.cameraApi.asStateFlow(),
            MainScope(),
            environment.streams.profile.asStateFlow(),
            environment.streams.cameraCommandStream.asSharedFlow(),
            environment.streams.cameraEventStream,
        )
    }
    /**
     * Only the LIVENESS branch reads this, so it is created on the first liveness run.
     */
    private val bestFrameSelectorLazy = lazy {
        BestFrameSelector(
            environment.streams.frameDataStream,
            environment.events.holdStats(),
        )
    }

    private fun setCameraConfig(cameraConfig: CameraConfig?) {
        this.cameraConfig = cameraConfig
    }

    private fun getProfile() = profile
    private fun setProfile(profile: SessionProfile?) {
        this.profile = profile
    }

    /**
     * Reading value runs the lazy initializer on first use; both branches call this, so one
     * extractor serves liveness and presence runs alike.
     */
    private fun getFaceDetector(): FaceDetector = faceDetectorLazy.value
    private fun getFaceCheck(): SessionFaceCheck = faceCheckLazy.value
    private fun getBestFrameSelector(): BestFrameSelector = bestFrameSelectorLazy.value

    // Builds the capture pipeline for the session's assurance level once camera and profile are both set.
    private fun startCapture() {
        // Copied into locals so the null checks below smart-cast; Kotlin cannot smart-cast mutable
        // properties.
        val cameraConfig = cameraConfig
        val profile = getProfile()
        // If either is null nothing is built and resultHolder keeps whatever an earlier run left
        // there.
        if (cameraConfig != null && profile != null) {
            // Used as an expression, this when must cover every AssuranceLevel, so a new level
            // fails compilation until a branch is added.
            resultHolder = when (profile.level) {
                // A new controller is built on every liveness run; only the face detector and best
                // frame selector passed in carry over between runs.
                AssuranceLevel.LIVENESS -> CaptureController(
                    getEnvironment().sessionContext,
                    cameraConfig,
                    profile,
                    getFaceDetector(),
                    getEnvironment().streams.pointEventStream,
                    getEnvironment().streams.faceStateStream,
                    getEnvironment().streams.deviceOrientation.asStateFlow(),
                    getEnvironment().streams.frameSettings,
                    getEnvironment().streams.previewEvent,
                    getEnvironment().streams.frameCount,
                    getEnvironment().streams.previewSize.asStateFlow(),
                    getEnvironment().streams.frameDataStream.asSharedFlow(),
                    getEnvironment().streams.orientation.asStateFlow(),
                    getEnvironment().streams.surfaceSize.asStateFlow(),
                    getEnvironment().streams.frameEventStream,
                    getEnvironment().streams.cameraResultStream,
                    getEnvironment().streams.resultsStream,
                    Dispatchers.Default,
                    getEnvironment().streams.featureStream,
                    getEnvironment().streams.bitmapStream,
                    ElapsedTimer(),
                    getBestFrameSelector(),
                )

                // Also rebuilt per run. For example, buildCapture with a liveness profile and then
                // with a presence profile yields two pipelines that share one
                // FaceFeatureExtractor, while the GpaFaceCheck is created only for the second.
                AssuranceLevel.GENUINE_PRESENCE_ASSURANCE -> GpaSession(
                    getEnvironment().sessionContext,
                    cameraConfig,
                    profile,
                    getFaceCheck(),
                    getFaceDetector(),
                    getEnvironment().streams.messageStream,
                    getEnvironment().streams.captureEvent,
                    getEnvironment().streams.overlayStateStream.asSharedFlow(),
                    getEnvironment().streams.captureResultStream,
                    getEnvironment().streams.errorStateStream,
                    getEnvironment().events.cameraStats(),
                    getEnvironment().events.rendererFrameRate(),
                    getEnvironment().streams.cameraEventStream,
                    getEnvironment().streams.frameCount,
                    getEnvironment().streams.orientation.asStateFlow(),
                    getEnvironment().streams.resultsStream,
                    getEnvironment().streams.frameEventStream,
                    getEnvironment().streams.messageStream,
                    getEnvironment().streams.bitmapStream,
                    getEnvironment().streams.textEvents,
                    getEnvironment().streams.featureStream,
                    getEnvironment().streams.secondaryBitmapStream,
                )
            }
        }
    }

    /**
     * Written only by startCapture while buildCapture holds the mutex; each successful build
     * replaces the previous pipeline.
     */
    private var resultHolder: CapturePipeline? = null

    /**
     * Read without the mutex; it stays null until a run where both camera config and profile are
     * non-null.
     */
    val result: CapturePipeline?
        get() = resultHolder

    /**
     * Returns the constructor's environment, the same instance the lazy helpers read directly.
     */
    fun getEnvironment(): SessionEnvironment {
        return environment
    }

    /**
     * Holding the mutex makes setting both fields and building the pipeline one step, so
     * concurrent calls run one at a time and never pair one call's camera config with another
     * call's profile.
     */
    suspend fun buildCapture(cameraConfig: CameraConfig?, profile: SessionProfile?) = mutex.withLock {
        setCameraConfig(cameraConfig)
        setProfile(profile)
        // startCapture returns Unit, so buildCapture does too; callers read the new pipeline from
        // result afterwards.
        startCapture()
    }
}
