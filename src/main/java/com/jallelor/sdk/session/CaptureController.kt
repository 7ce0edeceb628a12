/*
 * Wires the capture's inputs at construction: orientation, surface sizes, sensor size paired with
 * rotation, and best frames each feed a collector running in this scope. processFrame is the
 * per-frame path. It needs a tracker and stops once sentFrames reaches the tracker's count. It
 * emits the upright bitmap and the detected feature, updates Storage, sends the face point and
 * reports the tracker's path as a preview event. Storage is shared by the frame path, the tracker
 * setter and the emitters, and every failure reaches results as Result.Failure.
 */
package com.jallelor.sdk.session

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PointF
import android.util.Size
import com.jallelor.sdk.cameray.CameraConfig
import com.jallelor.sdk.cameray.CameraFrame
import com.jallelor.sdk.cameray.Orientation
import com.jallelor.sdk.config.SessionProfile
import com.jallelor.sdk.core.FaceTracker
import com.jallelor.sdk.core.exception.JalleLorException
import com.jallelor.sdk.core.exception.UnexpectedErrorException
import com.jallelor.sdk.core.facetracker.EventHandler
import com.jallelor.sdk.face.FacePath
import com.jallelor.sdk.face.model.FaceFeature
import com.jallelor.sdk.result.CameraResult
import com.jallelor.sdk.result.CropRect
import com.jallelor.sdk.result.FaceDetector
import com.jallelor.sdk.result.FrameAnalyzer
import com.jallelor.sdk.result.FrameEvent
import com.jallelor.sdk.result.CapturePipeline
import com.jallelor.sdk.result.PathStatus
import com.jallelor.sdk.result.Result
import com.jallelor.sdk.result.toTargetState
import com.jallelor.sdk.state.ElapsedTimer
import com.jallelor.sdk.utils.BaseCoroutineScope
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

/**
 * The liveness capture: each camera frame is turned upright, its face found and followed against
 * the oval by a [FaceTracker], whose ready frames go through the [analyzer]'s phases; the best frame
 * of each phase comes back on [frames] and is sent to the encoder. A new tracker is built whenever
 * the camera's preview size or rotation changes; a device not held upright is an error.
 */
class CaptureController internal constructor(
    val context: Context,
    private val cameraConfig: CameraConfig,
    private val sessionProfile: SessionProfile,
    private val faceDetector: FaceDetector,
    val points: FlowCollector<PathStatus.PointEvent>,
    val faceStates: FlowCollector<PathStatus.FaceState>,
    deviceOrientation: StateFlow<Orientation?>,
    val cropRects: FlowCollector<CropRect>,
    private val previewEvents: FlowCollector<PathStatus.PreviewEvent>,
    private val frameCounts: FlowCollector<Int>,
    sensorSizes: StateFlow<Size?>,
    frames: SharedFlow<FrameData?>,
    sensorRotations: StateFlow<Orientation?>,
    surfaceSizes: StateFlow<Size?>,
    internal val frameEvents: FlowCollector<FrameEvent>,
    val cameraResults: FlowCollector<CameraResult>,
    private val results: MutableSharedFlow<in Result>,
    dispatcher: CoroutineDispatcher,
    private val featureFlow: FlowCollector<FaceFeature?>,
    private val bitmapFlow: FlowCollector<Bitmap?>,
    private val timer: ElapsedTimer,
    val analyzer: FrameAnalyzer,
) : BaseCoroutineScope(dispatcher), CapturePipeline {

    /**
     * Shared by processFrame, the tracker setter and the collectors given this controller. Its
     * flags are volatile and its point update synchronised because several coroutines touch them.
     */
    val storage = Storage()
    /**
     * Built once and handed to every FaceTracker that FaceTrackerCollector builds later, so all
     * trackers share the same handler.
     */
    val frameHelper: EventHandler = SessionEventHandler(this, sessionProfile)
    /**
     * Read by FaceTrackerCollector when it builds a tracker; while it is null, the display's pixel
     * size is used instead.
     */
    var previewSize: Size? = null

    /** Set by each new sizes' tracker; its oval's crop goes out, with a reset when it replaces one. */
    internal var faceTracker: FaceTracker? = null
        set(value) {
            // True only when a tracker was already set, so the first tracker triggers no reset;
            // setting null over an existing tracker also raises the flag.
            storage.needsReset = field != null
            field = value
            // A null value emits no crop. Each new tracker's crop goes out on its own coroutine,
            // so the setter itself never suspends.
            value?.let { launch { RectEmitter(this@CaptureController, it.cropRect, it.cropRectNormalised).emit() } }
        }

    /**
     * Atomic because handleFrame increments it while processFrame reads it, possibly from
     * different coroutines.
     */
    private val sentFrames = AtomicInteger(0)

    init {
        launch { with(OrientationCollector(deviceOrientation, this@CaptureController)) { collectOrientation() } }
        launch { surfaceSizes.filterNotNull().collect(SizeCollector(this@CaptureController)) }
        launch {
            // combine waits until both a non-null sensor size and a non-null rotation have
            // arrived, then emits a pair on any change; every pair builds a new tracker.
            sensorSizes.filterNotNull()
                .combine(sensorRotations.filterNotNull(), SizeOrientationPairer::pairSizeWithOrientation)
                .collect(FaceTrackerCollector(this@CaptureController, cameraConfig, sessionProfile))
        }
        // Null frames are skipped; every other frame goes to BestFrameCollector.
        launch { frames.filterNotNull().collect(BestFrameCollector(this@CaptureController)) }
    }

    /**
     * FaceTrackerCollector sends each new tracker's frame count through this.
     */
    fun getFrameCounts(): FlowCollector<Int> = frameCounts

    /** Stopped at each best frame: the face was held in the oval. */
    fun captureTimer(): ElapsedTimer = timer

    /**
     * Suspends until results accepts the failure, unlike the non-suspending path in
     * handleCoroutineException.
     */
    suspend fun handleError(exception: JalleLorException) {
        results.emit(Result.Failure(exception))
    }

    /** Counts the best frames sent; once the tracker's count is out, later frames are not analysed. */
    fun handleFrame(frame: CameraFrame, total: Int) {
        // Each call raises sentFrames by one. For example, with a tracker count of 3, processFrame
        // returns at once for every frame after the third call.
        sentFrames.incrementAndGet()
    }

    /** The best frames sent so far. */
    override fun getStatus(): Int = sentFrames.get()

    /**
     * Every emit here suspends in turn, so for one frame the bitmap and the feature go out before
     * the point and the preview event.
     */
    override suspend fun processFrame(frame: CameraFrame) {
        // Frames that arrive before the first tracker is set are dropped.
        val tracker = faceTracker ?: return
        // Compared with the current tracker's count, so a new tracker with a higher count resumes
        // analysis without sentFrames being reset.
        if (sentFrames.get() >= tracker.getCount()) return
        // Detection and the point below both use this upright bitmap's width and height.
        val bitmap = tracker.upright(frame.toBitmap())
        bitmapFlow.emit(bitmap)
        val feature = faceDetector.detectFeatures(bitmap)
        featureFlow.emit(feature)
        // Records only whether a face was found; a frame without a face clears the flag.
        storage.setFace(feature != null)
        feature?.bounds?.let {
            // The box centre is scaled by the upright bitmap's size before it is sent. No point
            // goes out when there is no feature or the feature has no bounds.
            PointEmitter(this, (it.centerX() / bitmap.width).toDouble(), (it.centerY() / bitmap.height).toDouble()).emit()
        }
        // The tracker gets the raw frame as well as the upright bitmap and the feature, which may
        // be null.
        val path = tracker.processFrame(frame, bitmap, feature)
        // Only the face path sets the flag; other paths leave it as it was.
        if (path == FacePath.FACE_PATH) storage.isEnabled = true
        // Every analysed frame yields exactly one preview event, whatever its path.
        previewEvents.emit(PathStatus.PreviewEvent(path.toTargetState()))
    }

    override fun handleCoroutineException(context: CoroutineContext, exception: Throwable) {
        // An exception already of the SDK's own type passes through; any other is wrapped together
        // with the context.
        val e = exception as? JalleLorException ?: UnexpectedErrorException(this.context, exception)
        // This handler cannot suspend, so the failure is offered without waiting and arrives only
        // if results can take it at once.
        results.tryEmit(Result.Failure(e))
        // The base handler still gets the original throwable, not the wrapped one.
        super.handleCoroutineException(context, exception)
    }

    /** What the capture holds of the face between frames. */
    class Storage {
        /** Set when a new tracker replaces one: the screen starts the face's track again. */
        @Volatile
        var needsReset = false

        /** Set once the face was first ready in the oval: the capture is under way. */
        @Volatile
        var isEnabled = false

        /**
         * Volatile so that the found-or-not flag written by processFrame is seen by hasFace
         * callers on other threads.
         */
        @Volatile
        private var face = false
        /**
         * Guarded by getNextFacePoint's lock; it stays null until the first point.
         */
        private var point: PointF? = null

        fun hasFace() = face

        fun setFace(found: Boolean) {
            face = found
        }

        /** The face's point on the track: halfway from the last one towards (x, y), so the track moves smoothly. */
        @Synchronized
        fun getNextFacePoint(x: Double, y: Double): PointF {
            // The first call starts from (x, y) itself and so returns that point unchanged.
            val last = point ?: PointF(x.toFloat(), y.toFloat())
            // For example, a last point of (0.2, 0.4) and a target of (0.6, 0.8) give (0.4, 0.6),
            // which becomes the new last point.
            return PointF(last.x + (x.toFloat() - last.x) / 2, last.y + (y.toFloat() - last.y) / 2).also { point = it }
        }
    }
}
