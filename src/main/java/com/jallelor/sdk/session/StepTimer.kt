package com.jallelor.sdk.session

import java.util.ArrayList

class StepTimer {

    private val _steps: MutableList<HoldCheckpoint> = ArrayList(DEF_CAPACITY)

    private var current: HoldCheckpoint? = null
    private var startNanos: Long = 0
    private var _elapsedNanos: Long = 0

    val elapsedNanos: Long
        get() = this._elapsedNanos

    val steps: List<HoldCheckpoint>
        get() = this._steps

    fun recordQueueSize(size: Int) {
        this.recordStep { it.setQueueSize(size) }
    }

    fun recordFrames(bestFrame: Int, frames: Int) {
        this.recordStep { it.setFrames(bestFrame, frames) }
    }

    fun startTimer() {
        startNanos = System.nanoTime()
    }

    fun stopTimer() {
        this._elapsedNanos = System.nanoTime() - this.startNanos
    }

    /**
     * Appends a new checkpoint and makes it current, built from the previous one's getNumber() plus
     * one, so the first gets 1.
     */
    fun ensureStep() {
        val upper = if (this.current != null) {
            this.current!!.getNumber()
        } else {
            0
        }

        this.current = HoldCheckpoint(upper + 1)
        this._steps.add(this.current!!)
    }

    /**
     * Before the first ensureStep there is no current checkpoint, so relayed values are silently
     * dropped.
     */
    private fun recordStep(p: (HoldCheckpoint) -> Unit) {
        if (this.current != null) {
            p.invoke(this.current!!)
        } else {
            return
        }
    }

    companion object {

        private const val DEF_CAPACITY: Int = 10
    }
}
