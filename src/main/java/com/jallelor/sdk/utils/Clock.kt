/*
 * Puts the system wall clock behind one call for the whole SDK.
 */
package com.jallelor.sdk.utils

/**
 * The SDK's clock: wall time in milliseconds, the time base of frames and sensor samples.
 */
object Clock {
    fun now(): Long = System.currentTimeMillis()
}
