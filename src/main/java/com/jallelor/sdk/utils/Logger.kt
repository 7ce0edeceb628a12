/*
 * A thin wrapper over android.util.Log at debug level, plus extensions that give any object a
 * logger named by its tag.
 */
package com.jallelor.sdk.utils

import android.util.Log
import kotlinx.coroutines.CoroutineScope

/**
 * A debug log under one tag.
 */
class Logger(private val tag: String) {
    fun d(message: String) {
        Log.d(tag, message)
    }
}

/** The scope's log, tagged with its class name. */
val CoroutineScope.logger: Logger
    get() = Logger(tag)

/** Marks where a stripped log statement stood: the owner's log tag. */
fun Any.logTag(): String = tag
