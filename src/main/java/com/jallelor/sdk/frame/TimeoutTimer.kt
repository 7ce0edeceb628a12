/*
 * Runs a one-shot countdown that fires a callback after a fixed delay; each scheduling cancels the
 * previous countdown, and lock keeps cancel and restart from interleaving.
 */
package com.jallelor.sdk.frame

import com.jallelor.sdk.utils.ExecutorFactory
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ExecutorService

internal class TimeoutTimer(private val timeoutMillis: Long) {
    private var timer: Timer? = null
    private val lock = Any()
    private val executor: ExecutorService = ExecutorFactory.createExecutor("TimeoutProcessor", ExecutorFactory.Priority.MEDIUM, ExecutorFactory.OnFull.RUN_TASK_ONLY_IF_IDLE)
    fun cancelTimer() = synchronized(lock) {
        timer?.cancel()
        timer = null
    }
    // Restarts the countdown; when it expires the callback runs on the executor.
    fun scheduleTimeout(callback: ()->Unit) = synchronized(lock) {
        // Re-entering lock here works because synchronized is reentrant; this drops any earlier
        // countdown first.
        cancelTimer()
        Timer().also { timer = it }.schedule(object : TimerTask() {
            override fun run() {
                executor.execute { callback() }
            }
        }, timeoutMillis)
    }
}
