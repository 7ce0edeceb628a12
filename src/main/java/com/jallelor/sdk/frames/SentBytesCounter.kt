/*
 * Takes byte counts one call at a time; SentBytesWriter adds them to a shared counter.
 */
package com.jallelor.sdk.frames

/**
 * Counts the bytes a session sends.
 */
interface SentBytesCounter {
    fun add(bytes: Int)
}
