/*
 * Returns the current epoch milliseconds, read from a UTC calendar.
 */
package com.jallelor.sdk.frame

import java.util.Calendar
import java.util.TimeZone

internal object UtcClock {
    @JvmStatic
    fun currentUtcMillis(): Long = Calendar.getInstance(TimeZone.getTimeZone("UTC")).timeInMillis
}
