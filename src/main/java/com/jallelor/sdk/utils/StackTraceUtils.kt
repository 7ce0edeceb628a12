/*
 * Captures the current thread's stack frames as a list.
 */
package com.jallelor.sdk.utils

object StackTraceUtils {
    /**
     * The calling thread's stack, innermost call first.
     */
    @JvmStatic
    fun stackTrace(): List<Any>? = Thread.currentThread().stackTrace.toList()
}
