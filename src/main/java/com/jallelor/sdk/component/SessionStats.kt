package com.jallelor.sdk.component

import android.util.Size
import com.jallelor.sdk.cameray.CameraApi
import com.jallelor.sdk.utils.BaseCoroutineScope
import com.jallelor.sdk.utils.DeviceInfo
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

/**
 * The debug overlay's text (the camera info of session.CameraInfoProvider): the camera API, the
 * encoder, the preview and display sizes and the frame rates of the camera, the encoder and the
 * face detector, one line each, kept up to date on [text].
 */
class SessionStats(
    cameraApi: StateFlow<CameraApi?>,
    encoder: StateFlow<String?>,
    previewSize: StateFlow<Size?>,
    displaySize: StateFlow<Size?>,
    cameraRates: StateFlow<DeviceInfo>,
    encoderRates: StateFlow<DeviceInfo>,
    detectorRates: StateFlow<DeviceInfo>,
    private val text: MutableStateFlow<String>
) : BaseCoroutineScope() {

    private val info = combine(cameraApi, encoder, previewSize, displaySize) { api, name, preview, display ->
        "Camera: ${api ?: "N/A"}\nEncoder: $name\nPreview: ${preview.describe()} Display: ${display.describe()}"
    }

    private val rates = combine(cameraRates, encoderRates, detectorRates) { camera, encoder, detector ->
        "FPS: camera: ${camera.format()} encoder: ${encoder.format()} faceDetector: ${detector.format()}"
    }

    init {
        launch {
            combine(info, rates) { lines, fps -> "$lines\n$fps" }.collect { text.value = it }
        }
    }

    private fun Size?.describe() = this?.let { "$width x $height" } ?: "N/A"

    private fun DeviceInfo.format() = String.format("%.1f", averageFps)
}
