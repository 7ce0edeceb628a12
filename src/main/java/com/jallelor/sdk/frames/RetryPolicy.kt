package com.jallelor.sdk.frames

/**
 * The frame rate the screen draws at.
 */
interface RetryPolicy {
    fun readFloat(): Float
}
