package com.jallelor.sdk.extensions

import android.util.Size
import com.jallelor.sdk.cameray.CameraApi
import com.jallelor.sdk.frames.PreviewController
import com.jallelor.sdk.utils.FrameRateStats

/** Forwards preview controller calls to the camera state of the reporter's data source. */
class PreviewDelegate internal constructor(private val delegate: EventReporter): PreviewController {
    override fun setPreviewSizes(sizes: List<Size>) {
        delegate.dataSource.channel.supportedSizes.value = sizes
    }

    /**
     * Suspends while emitting the frame; getFrame later reads it back.
     */
    override suspend fun handleFrame(frame: FrameRateStats) {
        delegate.dataSource.channel.observeStatus().emit(frame)
    }

    /**
     * Derived from the latest frame in camera state, so it reflects whatever handleFrame last
     * emitted.
     */
    override fun getAspectRatio(): Float = getFrame().averageFps

    override fun setCallback(value: CameraApi) {
        delegate.dataSource.channel.cameraApi.value = value
    }

    override fun getFrame(): FrameRateStats = delegate.dataSource.channel.observeStatus().value
}
