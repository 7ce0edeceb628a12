package com.jallelor.sdk.frames

/**
 * Counts the bytes a session sends.
 */
interface UploadLimiter {
    fun writeByte(value: Int)
}
