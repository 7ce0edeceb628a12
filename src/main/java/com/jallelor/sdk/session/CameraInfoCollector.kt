package com.jallelor.sdk.session

import com.jallelor.sdk.cameray.CameraApi
import com.jallelor.sdk.session.CameraInfoProvider.InfoType.CAMERA_SDK

internal class CameraInfoCollector(private val owner: CameraInfoProvider) {
    /**
     * Collect camera information.
     * @param cameraApi Camera API in use, or null if none is known.
     */
    suspend fun collectCameraInfo(cameraApi: CameraApi?) {
        // A null API displays as N/A, but the saved text below reads "cameraSDK null".
        owner.statusLines[CAMERA_SDK.ordinal] = "Camera: ${cameraApi ?: "N/A"}"
        owner.emitStatus("cameraSDK $cameraApi")
    }
}
