/*
 * Implements CameraStats by writing to and reading from the camera section of the owning
 * EventReporter's data source, which is looked up through the owner on every call. Frame rates go
 * round through one flow: recordFrameRates emits into it, and getFrameRates and getFrameRate read
 * its current value back.
 */
package com.jallelor.sdk.extensions

import android.util.Size
import com.jallelor.sdk.cameray.CameraApi
import com.jallelor.sdk.frames.CameraStats
import com.jallelor.sdk.utils.FrameRateStats

/** Records the camera's stats in the camera state of the reporter's data source. */
class CameraStatsWriter internal constructor(private val owner: EventReporter): CameraStats {
    override fun setPreviewSizes(sizes: List<Size>) {
        owner.dataSource.camera.supportedSizes.value = sizes
    }

    /**
     * Suspends while emitting the rates; getFrameRates later reads them back.
     */
    override suspend fun recordFrameRates(frameRates: FrameRateStats) {
        owner.dataSource.camera.observeStatus().emit(frameRates)
    }

    /**
     * Derived from the latest frame in camera state, so it reflects whatever recordFrameRates last
     * emitted.
     */
    override fun getFrameRate(): Float = getFrameRates().averageFps

    override fun setCameraApi(cameraApi: CameraApi) {
        owner.dataSource.camera.cameraApi.value = cameraApi
    }

    override fun getFrameRates(): FrameRateStats = owner.dataSource.camera.observeStatus().value
}
