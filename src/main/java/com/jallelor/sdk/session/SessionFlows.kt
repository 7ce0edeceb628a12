/*
 * Holds all of a camera session's state and event streams in one object, as coroutine flows that
 * producers write and collectors read. Values that must stay current, such as the profile, camera
 * config, preview size or crop rectangle, live in MutableStateFlow fields, so a collector that
 * subscribes late at once sees the last value. One-off events, such as frames, encoder output,
 * messages and errors, live in MutableSharedFlow fields with no replay, so only collectors already
 * subscribed receive them. When such a buffer fills, the oldest item is dropped instead of
 * suspending the sender. The class serves both CameraStreams and FlowSource, and several getters
 * of the two views return the same flow instance, so a value written through one view is what the
 * other reads.
 */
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
import com.jallelor.sdk.result.FlowSource
import com.jallelor.sdk.result.FrameEncoded
import com.jallelor.sdk.result.FrameEvent
import com.jallelor.sdk.result.Message
import com.jallelor.sdk.result.Outcome
import com.jallelor.sdk.result.PathStatus
import com.jallelor.sdk.result.Result
import com.jallelor.sdk.result.ScreenEvent
import com.jallelor.sdk.result.EncoderState
import com.jallelor.sdk.result.SessionEvents
import com.jallelor.sdk.result.Step
import com.jallelor.sdk.session.CameraConfig.SessionSettings
import com.jallelor.sdk.utils.FrameRateStats
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * stateFlow comes from the constructing code and is only handed back by getSdkState; nothing here
 * writes it, so its value is whatever the owner puts there.
 */
internal class SessionFlows(private val stateFlow: MutableStateFlow<JalleLorState>) : CameraStreams, FlowSource {

    private val profileFlow = MutableStateFlow<SessionProfile?>(null)
    /**
     * Getters return the mutable flow itself, not a read-only view, so every holder of this object
     * can emit into it and all collectors share one stream.
     */
    override fun getProfile(): MutableStateFlow<SessionProfile?> = profileFlow

    private val cameraConfigFlow = MutableStateFlow<CameraConfig?>(null)
    override fun getCameraConfig(): MutableStateFlow<CameraConfig?> = cameraConfigFlow

    override fun getSdkState(): MutableStateFlow<JalleLorState> = stateFlow

    private val previewSizeFlow = MutableStateFlow<Size?>(null)
    override fun getPreviewSize(): MutableStateFlow<Size?> = previewSizeFlow

    /**
     * Declared as MutableSharedFlow but built as a MutableStateFlow, so it still keeps the latest
     * value, replays it to each new collector and skips a value equal to the current one.
     */
    private val priorityFlow: MutableSharedFlow<Int?> = MutableStateFlow(null)
    override fun getPriority(): MutableSharedFlow<Int?> = priorityFlow

    private val cameraOrientationFlow = MutableStateFlow<Orientation?>(null)
    override fun getOrientation(): MutableStateFlow<Orientation?> = cameraOrientationFlow

    private val cameraApiFlow = MutableStateFlow<CameraApi?>(null)
    override fun getCameraApi(): MutableStateFlow<CameraApi?> = cameraApiFlow

    private val deviceOrientationFlow = MutableStateFlow<Orientation?>(null)
    override fun getDeviceOrientation() = deviceOrientationFlow

    private val codecFlow = MutableStateFlow<CodecSelector?>(null)
    override fun getCodec() = codecFlow

    private val cameraIdFlow = MutableStateFlow<String?>(null)
    override fun getCameraId() = cameraIdFlow

    private val previewEventFlow = MutableStateFlow<PathStatus.PreviewEvent?>(null)
    override fun getPreviewEvent() = previewEventFlow

    private val surfaceSizeFlow = MutableStateFlow<Size?>(null)
    override fun getSurfaceSize() = surfaceSizeFlow

    private val encoderNameFlow = MutableStateFlow<String?>(null)
    override fun getEncoderName() = encoderNameFlow

    private val captureEventFlow = MutableStateFlow<SessionEvents.CaptureEvent?>(null)
    override fun getCaptureEvent() = captureEventFlow

    private val cropRectFlow = MutableStateFlow<CropRect?>(null)
    override fun getFrameSettings() = cropRectFlow

    /**
     * Has no getter beside it; getBitmapStream and getBitmapState below both return this same
     * instance.
     */
    private val bitmapFlow = MutableStateFlow<Bitmap?>(null)

    private val frameCountFlow = MutableStateFlow<Int?>(null)
    override fun getFrameCount(): MutableStateFlow<Int?> = frameCountFlow

    private val debugTextFlow = MutableStateFlow("")
    /**
     * Starts at 10_000 and keeps that value until some caller writes a new one; the sensor types
     * start as an empty set.
     */
    private val sensorTickFlow = MutableStateFlow(10_000L)
    private val sensorTypesFlow = MutableStateFlow(SensorTypes(setOf()))
    private val faceCheckBitmapFlow = MutableStateFlow<Bitmap?>(null)
    /**
     * Surface textures, face-check text and face features each keep at most one pending item per
     * slow collector; a newer emission displaces one not yet delivered, and a later subscriber
     * gets nothing from before.
     */
    private val surfaceFlow = MutableSharedFlow<SurfaceTexture?>(
        0,
        1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    private val faceCheckTextFlow = MutableSharedFlow<String?>(
        0,
        1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    private val faceFeatureFlow =
        MutableSharedFlow<FaceFeature?>(0, 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    /**
     * Ten slots let a collector fall ten readings behind before the oldest ones are lost.
     */
    private val sensorReadingFlow = MutableSharedFlow<SensorReading>(
        0,
        10,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    /**
     * Frame events, encoded frames and messages get 36 slots: a collector that lags 40 items
     * behind loses the oldest 4 and receives the rest in order.
     */
    private val frameEventFlow =
        MutableSharedFlow<FrameEvent>(0, 36, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    /**
     * Control and result streams get only 3 slots, so under a burst only the last three survive;
     * error states get 10 and frame data 12. With replay 0, anything emitted while no collector is
     * subscribed is not kept.
     */
    private val resultStateFlow =
        MutableSharedFlow<EncoderState?>(0, 3, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    private val encodedFrameFlow =
        MutableSharedFlow<FrameEncoded?>(0, 36, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    private val messageFlow =
        MutableSharedFlow<Message?>(0, 36, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    private val outcomeFlow =
        MutableSharedFlow<Outcome?>(0, 3, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    private val cameraEventFlow =
        MutableSharedFlow<CameraEvent>(0, 3, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    private val cameraResultFlow =
        MutableSharedFlow<CameraResult?>(0, 3, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    private val cameraFrameFlow =
        MutableSharedFlow<CameraFrame?>(0, 3, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    private val cameraCommandFlow =
        MutableSharedFlow<CameraCommand?>(0, 3, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    private val resultFlow =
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
    private val frameDataFlow =
        MutableSharedFlow<FrameData?>(0, 12, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    /**
     * Unlike every other shared flow here, this one replays: a collector that subscribes late
     * first gets up to the last three steps, and a slow one can hold three more in the extra
     * buffer.
     */
    private val stepFlow =
        MutableSharedFlow<Step?>(3, 3, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    /**
     * Despite its field name, this is the stream handed out by getScreenEventStream.
     */
    private val result2Flow =
        MutableSharedFlow<ScreenEvent?>(0, 3, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    /**
     * Bitmap, text, sensor type and sensor period getters return StateFlows, so a reader can take
     * .value at any time without collecting.
     */
    override fun getBitmapStream(): MutableStateFlow<Bitmap?> = bitmapFlow

    override fun getTextStream(): MutableStateFlow<String> = debugTextFlow

    override fun getSensorTypes(): MutableStateFlow<SensorTypes> = sensorTypesFlow

    override fun getSensorPeriod(): MutableStateFlow<Long> = sensorTickFlow

    override fun getSurfaceTextures(): MutableSharedFlow<SurfaceTexture?> = surfaceFlow

    override fun getSecondaryBitmapStream(): MutableStateFlow<Bitmap?> = faceCheckBitmapFlow

    override fun getTextEvents(): MutableSharedFlow<String?> = faceCheckTextFlow

    override fun getFeatureStream(): MutableSharedFlow<FaceFeature?> = faceFeatureFlow

    override fun getSensorReadings(): MutableSharedFlow<SensorReading> = sensorReadingFlow

    override fun getMessageStream(): MutableSharedFlow<Message?> = messageFlow

    override fun getOutcomeStream(): MutableSharedFlow<Outcome?> = outcomeFlow

    override fun getEncoderStateStream(): MutableSharedFlow<EncoderState?> = resultStateFlow

    override fun getEncodedFrameStream(): MutableSharedFlow<FrameEncoded?> = encodedFrameFlow

    override fun getFrameEventStream(): MutableSharedFlow<FrameEvent> = frameEventFlow

    override fun getCameraCommandStream(): MutableSharedFlow<CameraCommand?> = cameraCommandFlow

    override fun getResultsStream(): MutableSharedFlow<Result?> = resultFlow

    override fun getCameraFrameStream(): MutableSharedFlow<CameraFrame?> = cameraFrameFlow

    override fun getCameraResultStream(): MutableSharedFlow<CameraResult?> = cameraResultFlow

    override fun getCameraEventStream(): MutableSharedFlow<CameraEvent> = cameraEventFlow

    override fun getPointEventStream(): MutableSharedFlow<PathStatus.PointEvent?> = pointEventFlow

    override fun getFaceStateStream(): MutableSharedFlow<PathStatus.FaceState?> = faceStateFlow

    override fun getOverlayStateStream(): MutableSharedFlow<SessionEvents.OverlayState?> = overlayStateFlow

    override fun getCaptureResultStream(): MutableSharedFlow<SessionEvents.CaptureResult?> = captureResultFlow

    override fun getErrorStateStream(): MutableSharedFlow<SessionEvents.ErrorState?> = errorStateFlow

    override fun getFrameDataStream(): MutableSharedFlow<FrameData?> = frameDataFlow

    override fun getStepStream(): MutableSharedFlow<Step?> = stepFlow

    override fun getScreenEventStream(): MutableSharedFlow<ScreenEvent?> = result2Flow

    /**
     * The same streams as their FlowSource view sees them.
     */
    private val deviceInfoFlow = MutableStateFlow(FrameRateStats.initial())
    /**
     * The frame-rate stats flow is created here and exposed only through getFrameRateFlow; it
     * starts from FrameRateStats.initial().
     */
    override fun getFrameRateFlow() = deviceInfoFlow
    /**
     * Returns the same instance as getFrameSettings, so a crop set through either interface
     * reaches both.
     */
    override fun getCropRectFlow() = cropRectFlow
    /**
     * The FlowSource getters from here to the end of the block alias fields already exposed
     * through CameraStreams; none of them creates a new flow.
     */
    override fun getStepFlow() = stepFlow
    override fun getBitmapState() = bitmapFlow
    override fun getStringState() = debugTextFlow
    override fun getCameraConfigFlow() = cameraConfigFlow
    override fun getProfileState() = profileFlow
    override fun getSizeState() = previewSizeFlow
    /**
     * Built once with the object; every call returns this same SessionSettings, so changes made
     * through one reference are seen through all.
     */
    private val settings = SessionSettings()
    override fun getSessionSettings(): SessionSettings = settings
    override fun getPreviewEventState() = previewEventFlow
    override fun getCaptureEventState() = captureEventFlow
    override fun getCaptureResultFlow() = captureResultFlow
    override fun getErrorStateFlow() = errorStateFlow
    override fun getFaceStateFlow() = faceStateFlow
    override fun getPointEventFlow() = pointEventFlow

    /**
     * Makes a single tryEmit of null and writes none of the fields above, so StateFlow values such
     * as profile, preview size and crop rectangle keep their last value across a reset.
     */
    override fun reset() {
        surfaceTextures.tryEmit(null)
    }
}
