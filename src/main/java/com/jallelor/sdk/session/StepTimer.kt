package com.jallelor.sdk.session

import java.util.ArrayList

class StepTimer {

    private val _steps: MutableList<ProcessGraph> = ArrayList(DEF_CAPACITY)

    private var current: ProcessGraph? = null
    private var startNanos: Long = 0
    private var _elapsedNanos: Long = 0

    val elapsedNanos: Long
        get() = this._elapsedNanos

    val steps: List<ProcessGraph>
        get() = this._steps

    fun relayCode(code: Int) {
        this.recordStep { it.setDepth(code) }
    }

    fun relayPair(first: Int, second: Int) {
        this.recordStep { it.setSize(first, second) }
    }

    fun startTimer() {
        startNanos = System.nanoTime()
    }

    fun stopTimer() {
        this._elapsedNanos = System.nanoTime() - this.startNanos
    }

    /**
     * Appends a new graph and makes it current, built from the previous graph's getLimit() plus
     * one, so the first gets 1.
     */
    fun ensureStep() {
        val upper = if (this.current != null) {
            this.current!!.getLimit()
        } else {
            0
        }

        this.current = ProcessGraph(upper + 1)
        this._steps.add(this.current!!)
    }

    /**
     * Before the first ensureStep there is no current graph, so relayed values are silently
     * dropped.
     */
    private fun recordStep(p: (ProcessGraph) -> Unit) {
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
