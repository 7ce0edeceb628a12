package com.jallelor.sdk.frames

/**
 * A value the session reads afresh on each call.
 */
interface RetryPolicy {
    fun readFloat(): Float
}
