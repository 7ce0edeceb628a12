package com.jallelor.sdk.session

import com.jallelor.sdk.session.CameraInfoProvider.InfoType

internal class FaceDetectorNameCollector(
    private val owner: CameraInfoProvider
) {
    // Stores the face detector line (or "N/A" when unknown) and publishes the status update.
    suspend fun collectFaceDetectorName(faceDetectorName: String?) {
        // Each info type owns the slot at its ordinal, so this replaces only the face detector
        // entry.
        owner.statusLines[
            InfoType.FACE_DETECTOR_NAME.ordinal
        ] = "Face detector: ${faceDetectorName ?: "N/A"}"
        owner.emitStatus("faceDetectorName")
    }
}
