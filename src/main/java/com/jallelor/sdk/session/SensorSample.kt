/*
 * Holds one numbered sample of integer-keyed sensor readings with its first and last timestamps
 * and per-key debug counts, and compares, hashes and prints it by all five values.
 */
package com.jallelor.sdk.session

class SensorSample(
    val sampleId: Int,
    val firstTimestampMs: Long,
    val lastTimestampMs: Long,
    sensorData: Map<Int, SensorReading>,
    private val sampleCountDebug: Map<Int, Int>
) {
    /**
     * Readable from outside but only reassignable inside this class; equals and hashCode read its
     * current map.
     */
    var sensorData: Map<Int, SensorReading> = sensorData
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SensorSample) return false
        // Samples are equal only when all five values match, including the private debug counts;
        // maps compare by entries.
        return sampleId == other.sampleId
                && firstTimestampMs == other.firstTimestampMs
                && lastTimestampMs == other.lastTimestampMs
                && sensorData == other.sensorData
                && sampleCountDebug == other.sampleCountDebug
    }

    override fun hashCode(): Int {
        // Folds the same five values that equals compares, using the multiplier 31, so equal
        // samples get equal hashes.
        var result = sampleId
        result = 31 * result + firstTimestampMs.hashCode()
        result = 31 * result + lastTimestampMs.hashCode()
        result = 31 * result + sensorData.hashCode()
        result = 31 * result + sampleCountDebug.hashCode()
        return result
    }

    override fun toString(): String {
        return "SensorSample(id=$sampleId, " +
                "firstTimeStampMs=$firstTimestampMs, " +
                "lastTimeStampMs=$lastTimestampMs, " +
                "sensorData=$sensorData, " +
                "sampleCountDebug=$sampleCountDebug)"
    }
}
