/*
 * Builds single-thread executors whose thread is named, has a set priority and is a daemon.
 */
package com.jallelor.sdk.utils

import java.util.concurrent.ExecutorService
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

object ExecutorFactory {
    /**
     * MEDIUM maps to Thread.NORM_PRIORITY.
     */
    enum class Priority(val threadPriority: Int) {
        MEDIUM(Thread.NORM_PRIORITY)
    }

    enum class OnFull {
        /** A task handed over while the thread is busy is dropped. */
        RUN_TASK_ONLY_IF_IDLE
    }

    /**
     * One named daemon thread of the given priority.
     */
    @JvmStatic
    fun createExecutor(name: String, priority: Priority, onFull: OnFull): ExecutorService =
        ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, SynchronousQueue(), { task ->
            Thread(task, name).apply {
                this.priority = priority.threadPriority
                // Daemon threads do not keep the process alive.
                isDaemon = true
            }
        }, when (onFull) {
            // With one thread and a SynchronousQueue there is no backlog, so a task submitted
            // while the thread is busy is silently discarded, with no exception.
            OnFull.RUN_TASK_ONLY_IF_IDLE -> ThreadPoolExecutor.DiscardPolicy()
        })
}
