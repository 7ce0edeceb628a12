/*
 * Holds the current FaceCaptureController and passes the session's face-check queries to it. One
 * collector forwards every camera command to CameraCommandCollector. A second waits until both the
 * camera API and the profile are non-null, then hands each new combination to
 * CheckRestartCollector. The listener starts null, so queries made before the first restart return
 * null. onStart and onStop each launch an emitter that is given this object.
 */
package com.jallelor.sdk.session

import android.content.Context
import android.graphics.Bitmap
import com.jallelor.sdk.cameray.CameraApi
import com.jallelor.sdk.config.SessionProfile
import com.jallelor.sdk.core.DeviceCameraSettings
import com.jallelor.sdk.face.model.FaceFeature
import com.jallelor.sdk.result.CameraCommand
import com.jallelor.sdk.result.CameraEvent
import com.jallelor.sdk.result.FaceResult
import com.jallelor.sdk.result.SessionFaceCheck
import com.jallelor.sdk.session2.SessionProvider
import com.jallelor.sdk.tracking.FaceCaptureController
import com.jallelor.sdk.tracking.FaceCheck
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

/**
 * The face check of a genuine-presence session. Once the camera's API and the session profile are
 * known, a [FaceCaptureController] with the profile's expressions checks each frame's face for
 * distance and light; the camera's commands keep it told of the camera's state, and with the
 * framework's first camera API it locks and unlocks the exposure through the camera's events.
 */
internal class GpaFaceCheck(
    private val context: Context,
    private val cameraApi: StateFlow<CameraApi?>,
    private val scope: CoroutineScope,
    private val profile: StateFlow<SessionProfile?>,
    commands: SharedFlow<CameraCommand>,
    internal val events: MutableSharedFlow<CameraEvent>,
) : SessionFaceCheck, FaceCheck.Callback {

    // The camera analyzer of the device's details, as the camera session has it
    private val frameAnalyzer = DeviceCameraSettings(SessionProvider())

    /**
     * Volatile, so a controller set by restartCheck on one thread is seen by analyze and the other
     * queries on other threads.
     */
    @Volatile
    internal var listener: FaceCheck? = null

    init {
        scope.launch {
            commands.collect(CameraCommandCollector(this@GpaFaceCheck))
        }
        scope.launch {
            // filterNotNull holds the restart back until both values exist; after that, combine
            // emits again whenever either flow gets a new value.
            cameraApi.filterNotNull().combine(profile.filterNotNull(), ignoreApiAndProfile)
                .collect(CheckRestartCollector(this@GpaFaceCheck))
        }
    }

    /** A camera or a profile came: the check starts afresh with them. */
    fun restartCheck() {
        // Without a camera API or a profile prompt, the method returns and the previous controller
        // stays in place.
        val api = cameraApi.value ?: return
        val expressions = profile.value?.prompt ?: return
        // Each call builds a new controller, so any state the old one held is dropped along with
        // it.
        listener = FaceCaptureController(context, api, expressions, this, frameAnalyzer)
    }

    /**
     * Returns null while no controller exists, which is the case until the first restart.
     */
    override fun analyze(bitmap: Bitmap, faceFeature: FaceFeature?): FaceResult? =
        listener?.processFrame(bitmap, faceFeature)

    override fun currentDistance(): Double? = listener?.gain

    override fun currentFrame(): Bitmap? = listener?.faceBitmap

    /**
     * Read from the shared analyzer rather than the controller, so it does not depend on whether a
     * controller exists yet.
     */
    override fun ambientLux(): Float? = frameAnalyzer.score?.toFloat()

    override fun debugText(): String? = listener?.describe()

    override fun onStart() {
        scope.launch { ExposureLockEmitter(this@GpaFaceCheck, true)(this) }
    }

    override fun onStop() {
        scope.launch { IdleEventEmitter(this@GpaFaceCheck)(this) }
    }
}
