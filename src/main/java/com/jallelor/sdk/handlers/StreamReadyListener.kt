/*
 * Carries no data; the call itself is the signal.
 */
package com.jallelor.sdk.handlers

/**
 * Records that the video stream is ready.
 */
interface StreamReadyListener {
    fun onStreamReady()
}
