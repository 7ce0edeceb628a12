package com.jallelor.sdk.frame

class DelayedTask(private val callback: () -> Unit) {
    private val delayMillis: Long = 2000
    private var timer: TimeoutTimer? = null

    // Runs the callback once the delay has elapsed.
    fun start() {
        timer?.cancelTimer()
        timer = TimeoutTimer(delayMillis)
        timer?.scheduleTimeout { callback() }
    }

    fun hasTimer(): Boolean { return timer != null }

    /**
     * Clearing the reference makes hasTimer report false until start is called again.
     */
    fun release() {
        timer?.cancelTimer()
        timer = null
    }

}
