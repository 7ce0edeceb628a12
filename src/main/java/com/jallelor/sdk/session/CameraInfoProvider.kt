/*
 * Starts one coroutine per input flow at construction, and each hands its values to a collector
 * that is given this provider; emitStatus then rebuilds the shared text from statusLines. Config,
 * preview size and display size are combined into one preview value. The four frame-rate flows are
 * combined through FrameRatesCombiner into one FrameRates value. The provider runs from creation
 * until its scope is cancelled, which isReady reflects.
 */
package com.jallelor.sdk.session

import android.util.Size
import com.jallelor.sdk.cameray.CameraApi
import com.jallelor.sdk.cameray.CameraConfig
import com.jallelor.sdk.face.model.FaceFeature
import com.jallelor.sdk.utils.BaseCoroutineScope
import com.jallelor.sdk.utils.FrameRateStats
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * The debug overlay's text: one line per [InfoType] (the camera API, the encoder, the preview and
 * display sizes, the face detector, the frame rates of the renderer, the camera, the encoder and
 * the face detector, and the face check's debug text), each written by its collector, the lines
 * joined on [text] at each change.
 */
class CameraInfoProvider(
    cameraApi: StateFlow<CameraApi?>,
    encoder: StateFlow<String?>,
    cameraConfig: StateFlow<CameraConfig?>,
    previewSize: StateFlow<Size?>,
    displaySize: StateFlow<Size?>,
    faceDetector: Flow<String?>,
    rendererRates: StateFlow<FrameRateStats>,
    cameraRates: StateFlow<FrameRateStats>,
    encoderRates: StateFlow<FrameRateStats>,
    detectorRates: StateFlow<FrameRateStats>,
    features: Flow<FaceFeature?>,
    lighting: Flow<String?>,
    private val text: MutableStateFlow<String>
) : BaseCoroutineScope() {

    /**
     * statusLines is sized from this enum with one slot per constant, so adding a constant adds a
     * slot.
     */
    enum class InfoType { CAMERA_SDK, ENCODER, CAMERA_PREVIEW, FACE_DETECTOR_NAME, CAMERA_FPS, LIGHTING_DETECTOR }

    class PreviewSizes(val config: CameraConfig?, val previewSize: Size?, val displaySize: Size?)

    class FrameRates(private val renderer: Float, private val camera: Float, private val encoder: Float, private val faceDetector: Float) {
        fun rendererFps() = renderer
        fun cameraFps() = camera
        fun encoderFps() = encoder
        fun faceDetectorFps() = faceDetector
    }

    /** The overlay's lines, by [InfoType]. */
    val statusLines = arrayOfNulls<String>(InfoType.values().size)

    /** Shows the lines; [line] names the one that changed. */
    fun emitStatus(line: String) {
        // Null slots are skipped, so only the lines written so far appear, in array order; slots
        // a, null, b give a, a newline, then b.
        text.value = statusLines.filterNotNull().joinToString("\n")
    }

    /** The overlay is ready, and runs, until it is stopped. */
    val isReady get() = isActive

    init {
        // A new collector is built for every value, so none keeps state between values; whatever
        // persists lives on this provider.
        launch { cameraApi.collect { CameraInfoCollector(this@CameraInfoProvider).collectCameraInfo(it) } }
        launch { encoder.collect { EncoderInfoCollector(this@CameraInfoProvider).collectEncoderInfo(it) } }
        launch {
            // State flows always hold a value, so combine emits at once and again whenever any of
            // the three changes, and a null config or size reaches the factory as it is.
            combine(cameraConfig, previewSize, displaySize) { config, preview, display ->
                CameraPreviewInfoFactory().collectPreviewInfo(config, preview, display)
            }.collect { PreviewInfoCollector(this@CameraInfoProvider).updatePreviewInfo(it) }
        }
        launch { faceDetector.collect { FaceDetectorNameCollector(this@CameraInfoProvider).collectFaceDetectorName(it) } }
        // The cast lets a FrameRatesCombiner stand as combine's four-argument suspend transform.
        // Each emission goes to its invoke, which builds a fresh combiner, so this instance only
        // dispatches.
        @Suppress("UNCHECKED_CAST")
        val rates = FrameRatesCombiner(null) as suspend (FrameRateStats, FrameRateStats, FrameRateStats, FrameRateStats) -> FrameRates
        launch {
            // combine passes the renderer, detector, encoder and camera rates in that order, which
            // is why the combiner reads its first, fourth, third and second fields to fill the
            // renderer, camera, encoder and face-detector slots.
            ActiveFrameRatesFlow(combine(rendererRates, detectorRates, encoderRates, cameraRates, rates), this@CameraInfoProvider)
                .collect { FpsStatusCollector(this@CameraInfoProvider).collectFps(it) }
        }
        launch { features.collect { FaceFeatureCollector(this@CameraInfoProvider).collectFaceFeature(it) } }
        launch {
            // Null lighting values are filtered out here and never reach the collector.
            ActiveStringFlow(lighting.filterNotNull(), this@CameraInfoProvider)
                .collect { LightingDebugCollector(this@CameraInfoProvider).collectLightingDebug(it) }
        }
    }
}
