package com.jallelor.sdk.utils

/**
 * The last [capacity] samples; mean, minimum and maximum are over those (0 while empty).
 */
class SampleWindow(private val capacity: Int) {
    private val samples = ArrayDeque<Double>(capacity)

    @Synchronized
    fun addSample(sample: Double) {
        if (samples.size == capacity) samples.removeFirst()
        samples.addLast(sample)
    }

    @Synchronized
    fun getMean(): Float = if (samples.isEmpty()) 0f else samples.average().toFloat()

    @Synchronized
    fun getMin(): Double = samples.minOrNull() ?: 0.0

    @Synchronized
    fun getMax(): Double = samples.maxOrNull() ?: 0.0

    @Synchronized
    fun getSampleCount(): Int = samples.size
}
