package com.jallelor.sdk.session

import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.util.Size
import com.jallelor.sdk.JalleLorState
import com.jallelor.sdk.cameray.CameraApi
import com.jallelor.sdk.cameray.CameraConfig
import com.jallelor.sdk.cameray.CameraFrame
import com.jallelor.sdk.cameray.Orientation
import com.jallelor.sdk.codec.CodecSelector
import com.jallelor.sdk.config.SessionProfile
import com.jallelor.sdk.face.model.FaceFeature
import com.jallelor.sdk.result.CameraCommand
import com.jallelor.sdk.result.CameraEvent
import com.jallelor.sdk.result.CameraResult
import com.jallelor.sdk.result.CameraStreams
import com.jallelor.sdk.result.CropRect
import com.jallelor.sdk.result.EncodedFrame
import com.jallelor.sdk.result.FrameEvent
import com.jallelor.sdk.result.Message
import com.jallelor.sdk.result.Outcome
import com.jallelor.sdk.result.PathStatus
import com.jallelor.sdk.result.Result
import com.jallelor.sdk.result.ResultState
import com.jallelor.sdk.result.ResultUpdate
import com.jallelor.sdk.result.SessionEvents
import com.jallelor.sdk.result.Step
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Holds every stream of one session. Each getter returns the same backing flow, so all readers and
 * writers share it. The state flow is passed in, so its owner may hold it outside this class.
 */
internal class SessionFlows(private val stateFlow: MutableStateFlow<JalleLorState>) : CameraStreams {

    /**
     * State flows keep only the latest value and skip an equal one. Setting the same object twice,
     * such as one bitmap, notifies collectors once.
     */
    private val profileFlow = MutableStateFlow<SessionProfile?>(null)
    override val cameraState: MutableStateFlow<SessionProfile?> get() = profileFlow

    private val cameraConfigFlow = MutableStateFlow<CameraConfig?>(null)
    override val cameraConfig: MutableStateFlow<CameraConfig?> get() = cameraConfigFlow

    override val sdkState: MutableStateFlow<JalleLorState> get() = stateFlow

    private val sizeFlow = MutableStateFlow<Size?>(null)
    override val previewSize: MutableStateFlow<Size?> get() = sizeFlow

    /**
     * Typed as a shared flow but built as a state flow: it starts at null, replays the latest
     * value to new collectors, and skips a value equal to the current one.
     */
    private val integerFlow: MutableSharedFlow<Int?> = MutableStateFlow(null)
    override val rotation: MutableSharedFlow<Int?> get() = integerFlow

    private val rotationFlow = MutableStateFlow<Orientation?>(null)
    override val orientation: MutableStateFlow<Orientation?> get() = rotationFlow

    private val cameraApiFlow = MutableStateFlow<CameraApi?>(null)
    override val cameraError: MutableStateFlow<CameraApi?> get() = cameraApiFlow

    private val orientationFlow = MutableStateFlow<Orientation?>(null)
    override val deviceOrientation get() = orientationFlow

    private val codecFlow = MutableStateFlow<CodecSelector?>(null)
    override val sessionState get() = codecFlow

    private val tokenFlow = MutableStateFlow<String?>(null)
    override val cameraId get() = tokenFlow

    private val previewEventFlow = MutableStateFlow<PathStatus.PreviewEvent?>(null)
    override val facingState get() = previewEventFlow

    private val previewSizeFlow = MutableStateFlow<Size?>(null)
    override val surfaceSize get() = previewSizeFlow

    private val labelFlow = MutableStateFlow<String?>(null)
    override val cameraName get() = labelFlow

    private val captureEventFlow = MutableStateFlow<SessionEvents.CaptureEvent?>(null)
    override val cameraMode get() = captureEventFlow

    private val cropRectFlow = MutableStateFlow<CropRect?>(null)
    override val frameSettings get() = cropRectFlow

    private val bitmapFlow = MutableStateFlow<Bitmap?>(null)

    private val faceCountFlow = MutableStateFlow<Int?>(null)
    override val frameCount: MutableStateFlow<Int?>
        get() = faceCountFlow

    private val messageFlow = MutableStateFlow("")
    /**
     * Collectors see 10_000 until a writer replaces it.
     */
    private val timeoutFlow = MutableStateFlow(10_000L)
    private val sessionFlow = MutableStateFlow(SensorTypes(setOf()))
    private val overlayFlow = MutableStateFlow<Bitmap?>(null)
    /**
     * Replay 0 means a value sent while nobody collects is lost, and a late collector never sees
     * earlier values. The one-slot buffer with DROP_OLDEST makes tryEmit always succeed without
     * suspending; a slow collector gets only the newest texture.
     */
    private val surfaceFlow = MutableSharedFlow<SurfaceTexture?>(
        0,
        1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    private val promptFlow = MutableSharedFlow<String?>(
        0,
        1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    private val faceFeatureFlow =
        MutableSharedFlow<FaceFeature?>(0, 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    /**
     * Room for ten unread events per slow collector; the eleventh unread one evicts the oldest
     * rather than blocking the sender.
     */
    private val errorFlow = MutableSharedFlow<SensorEvent?>(
        0,
        10,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    /**
     * Per-frame streams get 36 slots, so a collector can fall up to 36 frames behind before the
     * earliest are dropped. For example, frame 37 evicts frame 1.
     */
    private val frameEventFlow =
        MutableSharedFlow<FrameEvent?>(0, 36, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    private val resultStateFlow =
        MutableSharedFlow<ResultState?>(0, 3, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    private val encodedFrameFlow =
        MutableSharedFlow<EncodedFrame?>(0, 36, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    private val previewFlow =
        MutableSharedFlow<Message?>(0, 36, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    private val outcomeFlow =
        MutableSharedFlow<Outcome?>(0, 3, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    private val cameraEventFlow =
        MutableSharedFlow<CameraEvent?>(0, 3, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    private val cameraResultFlow =
        MutableSharedFlow<CameraResult?>(0, 3, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    private val cameraFrameFlow =
        MutableSharedFlow<CameraFrame?>(0, 3, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    private val cameraCommandFlow =
        MutableSharedFlow<CameraCommand?>(0, 3, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    private val resultValueFlow =
        MutableSharedFlow<Result?>(0, 3, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    private val overlayStateFlow =
        MutableSharedFlow<SessionEvents.OverlayState?>(0, 3, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    private val captureResultFlow =
        MutableSharedFlow<SessionEvents.CaptureResult?>(0, 3, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    private val errorStateFlow =
        MutableSharedFlow<SessionEvents.ErrorState?>(0, 10, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    private val faceStateFlow =
        MutableSharedFlow<PathStatus.FaceState?>(0, 3, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    private val pointEventFlow =
        MutableSharedFlow<PathStatus.PointEvent?>(0, 3, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    /**
     * Twelve slots; past that the oldest unread value is discarded.
     */
    private val frameDataFlow =
        MutableSharedFlow<FrameData?>(0, 12, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    /**
     * Unlike the other shared flows, replay is 3: a collector that joins late still receives the
     * last three steps. Another 3 buffer slots sit on top, so up to six values can wait for a slow
     * collector.
     */
    private val stepFlow =
        MutableSharedFlow<Step?>(3, 3, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    private val resultUpdateFlow =
        MutableSharedFlow<ResultUpdate?>(0, 3, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    override val bitmapStream: MutableStateFlow<Bitmap?>
        get() = bitmapFlow

    override val textStream: MutableStateFlow<String>
        get() = messageFlow

    override val eventStream: MutableStateFlow<SensorTypes>
        get() = sessionFlow

    override val timestamps: MutableStateFlow<Long>
        get() = timeoutFlow

    override val surfaceTextures: MutableSharedFlow<SurfaceTexture?>
        get() = surfaceFlow

    override val overlayBitmapStream: MutableStateFlow<Bitmap?>
        get() = overlayFlow

    override val promptStream: MutableSharedFlow<String?>
        get() = promptFlow

    override val featureStream: MutableSharedFlow<FaceFeature?>
        get() = faceFeatureFlow

    override val resultStream: MutableSharedFlow<SensorEvent?>
        get() = errorFlow

    override val messageStream: MutableSharedFlow<Message?>
        get() = previewFlow

    override val outcomeStream: MutableSharedFlow<Outcome?>
        get() = outcomeFlow

    override val resultStateStream: MutableSharedFlow<ResultState?>
        get() = resultStateFlow

    override val encodedFrameStream: MutableSharedFlow<EncodedFrame?>
        get() = encodedFrameFlow

    override val frameEventStream: MutableSharedFlow<FrameEvent?>
        get() = frameEventFlow

    override val cameraCommandStream: MutableSharedFlow<CameraCommand?>
        get() = cameraCommandFlow

    override val resultValueStream: MutableSharedFlow<Result?>
        get() = resultValueFlow

    override val cameraFrameStream: MutableSharedFlow<CameraFrame?>
        get() = cameraFrameFlow

    override val cameraResultStream: MutableSharedFlow<CameraResult?>
        get() = cameraResultFlow

    override val cameraEventStream: MutableSharedFlow<CameraEvent?>
        get() = cameraEventFlow

    override val pointEventStream: MutableSharedFlow<PathStatus.PointEvent?>
        get() = pointEventFlow

    override val faceStateStream: MutableSharedFlow<PathStatus.FaceState?>
        get() = faceStateFlow

    override val overlayStateStream: MutableSharedFlow<SessionEvents.OverlayState?>
        get() = overlayStateFlow

    override val captureResultStream: MutableSharedFlow<SessionEvents.CaptureResult?>
        get() = captureResultFlow

    override val errorStateStream: MutableSharedFlow<SessionEvents.ErrorState?>
        get() = errorStateFlow

    override val frameDataStream: MutableSharedFlow<FrameData?>
        get() = frameDataFlow

    override val stepStream: MutableSharedFlow<Step?>
        get() = stepFlow

    override val resultUpdateStream: MutableSharedFlow<ResultUpdate?>
        get() = resultUpdateFlow

    /**
     * Sends null so current collectors can let go of the old texture. With replay 0, a collector
     * that joins later gets no null. The DROP_OLDEST buffer means this tryEmit cannot fail.
     */
    override fun reset() {
        surfaceTextures.tryEmit(null)
    }
}
