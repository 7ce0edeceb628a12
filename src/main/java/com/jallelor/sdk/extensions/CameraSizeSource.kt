/*
 * Implements CameraInfo with a FrameRateStats state flow plus ValueHolders for the camera API and
 * supported sizes, both built with no argument.
 */
package com.jallelor.sdk.extensions

import android.util.Size
import com.jallelor.sdk.cameray.CameraApi
import com.jallelor.sdk.sources.CameraInfo
import com.jallelor.sdk.state.ValueHolder
import com.jallelor.sdk.utils.FrameRateStats
import kotlinx.coroutines.flow.MutableStateFlow

class CameraSizeSource internal constructor() : CameraInfo {

    private val sizesFlow: MutableStateFlow<FrameRateStats> = MutableStateFlow(FrameRateStats.initial())

    /**
     * Hands out the mutable flow itself, so callers may also emit into it.
     */
    override fun observeStatus(): MutableStateFlow<FrameRateStats> = sizesFlow

    override val cameraApi = ValueHolder<CameraApi>()

    override val supportedSizes = ValueHolder<List<Size>>()
}
