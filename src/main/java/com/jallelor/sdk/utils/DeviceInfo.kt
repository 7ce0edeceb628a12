package com.jallelor.sdk.utils

/**
 * Statistics of a window of samples: mean, minimum, maximum and how many there were.
 */
class DeviceInfo(val mean: Float, val min: Double, val max: Double, val count: Int)
