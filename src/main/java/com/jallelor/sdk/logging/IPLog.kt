/*
 * Forwards to android.util.Log with tag and message unchanged; error and e both log at error
 * level, and JvmStatic makes all three static for Java callers.
 */
package com.jallelor.sdk.logging

import android.util.Log

/**
 * The SDK's log.
 */
object IPLog {
    @JvmStatic
    fun w(tag: String, message: String) {
        Log.w(tag, message)
    }

    @JvmStatic
    fun error(tag: String, message: String) {
        Log.e(tag, message)
    }

    @JvmStatic
    fun e(tag: String, message: String) {
        Log.e(tag, message)
    }
}
