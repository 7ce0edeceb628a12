package com.jallelor.sdk.handlers

/**
 * Records that the video stream is ready.
 */
interface Releasable {
    fun releaseAll()
}
