/*
 * Smooths a noisy measurement one sample at a time.
 */
package com.jallelor.sdk.utils

/**
 * Exponential smoothing of a measured value: each sample moves the value by [factor] of its
 * distance to the sample. The first sample after a reset is taken as it is.
 */
class SmoothingFilter(private val factor: Double) {

    /** The smoothed value; null before the first sample. */
    var value: Double? = null
        private set

    fun add(sample: Double) {
        val current = value
        // e.g. factor 0.25, value 10 and sample 18 give 12; a factor of 1 follows the samples
        // exactly.
        value = if (current == null) sample else current + factor * (sample - current)
    }

    fun reset() {
        value = null
    }
}
