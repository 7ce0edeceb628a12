package com.jallelor.sdk.frame

class DelayedTask(private val callback: () -> Unit) {
    private val delayMillis: Long = 2000
    private var encoder: TimeoutTimer? = null

    // Runs the callback once the delay has elapsed.
    fun start() {
        encoder?.cancelTimer()
        encoder = TimeoutTimer(delayMillis)
        encoder?.scheduleTimeout { callback() }
    }

    fun hasEncoder(): Boolean { return encoder != null }

    /**
     * Clearing the reference makes hasEncoder report false until start is called again.
     */
    fun release() {
        encoder?.cancelTimer()
        encoder = null
    }

}
