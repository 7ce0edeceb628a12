/*
 * Links the camera pipeline to the face-check subclasses. FrameRenderer makes the scaled, rotated
 * bitmaps, and Phase drives getStatus. The shared flows carry features, camera settings, preview
 * bitmaps and failures out. processFrame can suspend on the features flow, but the error handler
 * cannot suspend and uses tryEmit.
 */
package com.jallelor.sdk.session

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import com.jallelor.sdk.cameray.CameraConfig
import com.jallelor.sdk.cameray.CameraFrame
import com.jallelor.sdk.cameray.Orientation
import com.jallelor.sdk.chain.RendererConfig
import com.jallelor.sdk.config.SessionProfile
import com.jallelor.sdk.core.exception.JalleLorException
import com.jallelor.sdk.core.exception.UnexpectedErrorException
import com.jallelor.sdk.face.model.FaceFeature
import com.jallelor.sdk.result.FaceDetector
import com.jallelor.sdk.result.CapturePipeline
import com.jallelor.sdk.result.Message
import com.jallelor.sdk.result.Result
import com.jallelor.sdk.utils.BaseCoroutineScope
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.job

/**
 * The base of a face session that the camera session hands its frames to. Each frame is turned
 * into an upright bitmap, the face detector looks for a face in it, and the subclass gets the frame
 * with its bitmap and face ([processFrame]), then the frame alone ([close]). A failure of the
 * session's coroutines goes out as its result.
 */
internal abstract class AbstractSession(
    private val context: Context,
    private val cameraConfig: CameraConfig,
    sessionProfile: SessionProfile,
    private val faceDetector: FaceDetector,
    private val orientation: StateFlow<Orientation>,
    private val results: MutableSharedFlow<Result>,
    private val messages: MutableSharedFlow<Message>,
    private val features: MutableSharedFlow<FaceFeature>,
    private val bitmaps: MutableStateFlow<Bitmap>,
    dispatcher: CoroutineDispatcher,
) : BaseCoroutineScope(dispatcher), CapturePipeline {

    /** Makes the bitmaps for the face check from the camera's frames. */
    class FrameRenderer {
        @Volatile
        private var scale = 1

        fun configure(config: RendererConfig) {
            // Kept at 1 or more, so a zero or negative scale leaves frames full-size and render
            // never divides by zero.
            scale = maxOf(1, config.scale)
        }

        fun render(frame: CameraFrame, orientation: Orientation): Bitmap {
            val rgb = frame.toBitmap()
            // This is integer division: scale 2 turns 640×480 into 320×240, and scale 3 turns it
            // into 213×160.
            val bitmap = Bitmap.createScaledBitmap(rgb, rgb.width / scale, rgb.height / scale, true)
            // The camera sessions give the image's rotation 90 degrees short (as core.FaceTracker has it).
            val degrees = (orientation.degrees + 90) % 360
            // Worked example: orientation 270 gives 0, so the scaled bitmap is returned unrotated;
            // 0 gives 90, and 180 gives 270.
            if (degrees == 0) return bitmap
            val matrix = Matrix().apply { postRotate(degrees.toFloat()) }
            // A turn of 90 or 270 degrees swaps width and height in the returned bitmap.
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        }
    }

    /** The face-placing phase: from the session's start until its capture begins ([stop]). */
    class Phase {
        /**
         * Volatile, so a stop() made on another thread is seen by the next isActive() or
         * getStatus() call.
         */
        @Volatile
        private var active = true

        fun isActive(): Boolean = active

        fun stop() {
            active = false
        }
    }

    private val renderer = FrameRenderer()

    val phase = Phase()

    val job: Job get() = coroutineContext.job

    fun renderer(): FrameRenderer = renderer

    /** 0 while the face is being placed, 1 once the capture has begun. */
    override fun getStatus(): Int = if (phase.isActive()) 0 else 1

    override suspend fun processFrame(frame: CameraFrame) {
        val bitmap = renderer.render(frame, orientation.value)
        // The face is looked for in the scaled, rotated bitmap, so its coordinates belong to that
        // bitmap and not to the raw frame.
        val feature = faceDetector.detectFeatures(bitmap)
        // emit suspends while the features flow has no room, which holds up this frame.
        if (feature != null) features.emit(feature)
        processFrame(frame, bitmap, feature)
        // close runs only if the subclass's processFrame returned; an exception skips it.
        close(frame)
    }

    abstract suspend fun processFrame(cameraFrame: CameraFrame, bitmap: Bitmap, faceFeature: FaceFeature?)

    abstract suspend fun close(cameraFrame: CameraFrame)

    /** Tells the stream the lens and orientation of the frames that follow. */
    suspend fun dispatchFrame(frame: CameraFrame) {
        // Sends the orientation's raw degrees, without the 90-degree turn that render adds.
        messages.emit(Message.CameraSettings(cameraConfig.lensFacing, orientation.value.degrees))
    }

    /** Shows a frame that went out, [factor] times smaller. */
    fun submitFrame(frame: CameraFrame, factor: Int) {
        // The bitmaps flow keeps only the latest bitmap, so a collector that lags behind sees just
        // the newest one.
        bitmaps.value = frame.toScaledBitmap(factor)
    }

    override fun handleCoroutineException(context: CoroutineContext, exception: Throwable) {
        // Any other throwable is wrapped together with this session's context before it goes out.
        val ex = exception as? JalleLorException ?: UnexpectedErrorException(this.context, exception)
        // tryEmit is used because this handler cannot suspend; if results has no room, the failure
        // is not delivered.
        results.tryEmit(Result.Failure(ex))
        super.handleCoroutineException(context, exception)
    }
}
