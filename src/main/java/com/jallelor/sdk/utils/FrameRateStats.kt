/*
 * An immutable snapshot of frame-rate figures; initial() gives all zeros before any frame.
 */
package com.jallelor.sdk.utils

/**
 * Frame timing statistics: mean, least and greatest of a window of samples, and their count.
 */
data class FrameRateStats(val averageFps: Float, val minFps: Double, val maxFps: Double, val frames: Int) {
    /** The rate the debug overlay shows. */
    fun value() = averageFps

    companion object {
        /** No samples yet. */
        @JvmStatic
        fun initial() = FrameRateStats(0f, 0.0, 0.0, 0)
    }
}
