package com.jallelor.sdk.session

/**
 * One motion sensor event: the sensor type, its time in milliseconds and its values.
 */
class SensorReading(val type: Int, val timestamp: Long, val values: FloatArray)
