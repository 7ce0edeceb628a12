package com.jallelor.sdk.session

import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.util.Size
import com.jallelor.sdk.cameray.CameraConfig
import com.jallelor.sdk.cameray.Orientation
import com.jallelor.sdk.config.SessionProfile
import com.jallelor.sdk.result.CropRect
import com.jallelor.sdk.result.FlowSource
import com.jallelor.sdk.result.ResultState
import com.jallelor.sdk.result.Step
import com.jallelor.sdk.result.capture.CaptureEvent
import com.jallelor.sdk.result.capture.CaptureResult
import com.jallelor.sdk.result.capture.ErrorState
import com.jallelor.sdk.result.capture.OverlayState
import com.jallelor.sdk.result.FaceState
import com.jallelor.sdk.result.PointEvent
import com.jallelor.sdk.result.PreviewEvent
import com.jallelor.sdk.utils.DeviceInfo
import kotlinx.coroutines.flow.d0_2
import kotlinx.coroutines.flow.p_2
import kotlinx.coroutines.flow.q_2
import kotlinx.coroutines.flow.u_2

/**
 * Holds every stream FlowSource requires and adds no behaviour of its own. Whoever constructs it
 * must supply all of them.
 */
class SessionFlows(
    override val settings: SessionSettings,
    override val surfaceStream: p_2<SurfaceTexture>,
    cameraSessions: d0_2<CameraConfig>,
    override val sizeState: d0_2<Size>,
    override val integerFlow: p_2<Int>,
    detections: d0_2<SessionProfile?>,
    override val orientationFlow: q_2<Orientation>,
    override val secondOrientationFlow: q_2<Orientation>,
    override val deviceInfoFlow: q_2<DeviceInfo>,
    override val sizeFlow: q_2<Size>,
    override val cropRectFlow: u_2<CropRect>,
    captureEvents: d0_2<CaptureEvent>,
    previewEvents: d0_2<PreviewEvent>,
    override val overlayStateFlow: p_2<OverlayState>,
    captureResults: u_2<CaptureResult>,
    override val errorStateFlow: u_2<ErrorState>,
    previewStates: u_2<FaceState>,
    override val pointEventFlow: u_2<PointEvent>,
    qualityChecks: u_2<Step>,
    override val resultStateFlow: p_2<ResultState>,
    override val stringState: d0_2<String>,
    override val bitmapState: d0_2<Bitmap?>,
) : FlowSource {
    /**
     * These seven constructor parameters are exposed under different FlowSource names. Each
     * property returns the same instance passed in, so callers share it with whoever built this
     * object. The property type is inferred from the parameter, so it must stay compatible with
     * the type FlowSource declares.
     */
    override val cameraStateFlow = cameraSessions
    override val cameraInfoState = detections
    override val captureEventState = captureEvents
    override val previewEventState = previewEvents
    override val captureResultFlow = captureResults
    override val faceStateFlow = previewStates
    override val stepFlow = qualityChecks
}
