/*
 * Fixed camera settings: the zoom ratio is always 1.0 and the zoom index always 0, whatever camera
 * API, maximum zoom or ratio list is passed, while the score passes straight through from the scan
 * details.
 */
package com.jallelor.sdk.core

import com.jallelor.sdk.cameray.CameraApi
import com.jallelor.sdk.cameray.CameraSettings
import com.jallelor.sdk.ui.ScanDetails

/**
 * The camera settings taken from the device details: no digital zoom, and the details' score.
 */
class DeviceCameraSettings(private val details: ScanDetails) : CameraSettings {
    override fun getZoomRatio(cameraApi: CameraApi, maxZoom: Float?): Double = 1.0

    /**
     * The index of the framework camera's zoom ratio with no zoom (its first, 100).
     */
    override fun getZoomIndex(cameraApi: CameraApi, maxZoom: Float?, zoomRatios: List<Int>): Int = 0

    override fun getScore(): Double? = details.score
}
