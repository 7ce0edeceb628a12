package com.jallelor.sdk.cameray

import android.content.Context
import com.jallelor.sdk.ui.ScanDetails

/**
 * Opens the first camera facing one of [facings] (in that order of preference) through Camera2
 * where the device has Camera2 cameras, else through the framework camera; the device details
 * may name the API to use.
 */
class CameraSessionFactory(
    private val details: ScanDetails,
    private val listener: CameraSession.Listener,
    private val cameraSettings: CameraSettings,
    private vararg val facings: LensFacing,
) {
    fun createSession(context: Context, sizeSelector: CameraSizeSelector): CameraSession {
        val factory = CameraProvider.createCameraFactory()
        val level = factory.getHardwareLevel(context)
        val api = when {
            details.hasCameraApi() -> details.cameraApi
            level == null || level == HardwareLevel.CAMERA1 -> CameraApi.CAMERA1
            else -> CameraApi.CAMERA2
        }
        val camera = factory.listCameras(context, api)?.findCamera(*facings)
            ?: throw CameraException(CameraException.CameraErrorCode.CAMERA_ERROR, "No $api camera facing ${facings.joinToString()}")
        val precapture = level == HardwareLevel.CAMERA2_FULL || level == HardwareLevel.CAMERA2_LEVEL3
        return factory.createCameraController(context, precapture, camera, listener, sizeSelector, cameraSettings)
    }
}
