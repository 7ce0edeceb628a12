package com.jallelor.sdk.utils

/**
 * Frame timing statistics: mean, least and greatest of a window of samples, and their count.
 */
data class DeviceInfo(val averageFps: Float, val minFps: Double, val maxFps: Double, val frames: Int)
