package com.jallelor.sdk.providers

import com.jallelor.sdk.state.FlagHolder
import com.jallelor.sdk.utils.FrameRateStats
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The encoder's stats: whether it started, and its encode times.
 */
interface CameraController {
    fun getCameraSettings(): FlagHolder
    fun observeEvents(): MutableStateFlow<FrameRateStats>
}
