/*
 * A bounded, thread-safe window of recent samples.
 */
package com.jallelor.sdk.utils

/**
 * The last [size] samples added, with their mean, least and greatest value (0 while empty).
 */
class SampleWindow(private val size: Int) {
    /**
     * Holds the oldest sample first; every member is guarded by the instance lock.
     */
    private val samples = ArrayDeque<Double>()

    @Synchronized
    fun addSample(sample: Double) {
        samples.addLast(sample)
        // The count never stays above size; e.g. with size 3, adding 1, 2, 3 and then 4 leaves 2,
        // 3, 4.
        if (samples.size > size) samples.removeFirst()
    }

    val mean: Float
        @Synchronized get() = if (samples.isEmpty()) 0f else samples.average().toFloat()

    val min: Double
        @Synchronized get() = samples.minOrNull() ?: 0.0

    val max: Double
        @Synchronized get() = samples.maxOrNull() ?: 0.0

    val sampleCount: Int
        @Synchronized get() = samples.size
}
