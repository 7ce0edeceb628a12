/*
 * Formats four frame rates into a two-line FPS status, stores it in the owner's CAMERA_FPS slot of
 * statusLines, then has the owner emit it.
 */
package com.jallelor.sdk.session

import com.jallelor.sdk.session.CameraInfoProvider.FrameRates
import com.jallelor.sdk.session.CameraInfoProvider.InfoType

internal class FpsStatusCollector(
    private val owner: CameraInfoProvider
) {
    // Formats the renderer, camera, encoder and face detector rates into the FPS status line.
    suspend fun collectFps(frameRates: FrameRates) {
        // "%.1f" rounds each rate to one decimal in the default locale, so 29.97 becomes "30.0".
        owner.statusLines[InfoType.CAMERA_FPS.ordinal] =
            "FPS: renderer: ${String.format("%.1f", frameRates.rendererFps())}" +
                    " camera: ${String.format("%.1f", frameRates.cameraFps())}\n" +
                    "FPS: encoder: ${String.format("%.1f", frameRates.encoderFps())}" +
                    " faceDetector: ${String.format("%.1f", frameRates.faceDetectorFps())}"
        owner.emitStatus("cameraFPS")
    }
}
