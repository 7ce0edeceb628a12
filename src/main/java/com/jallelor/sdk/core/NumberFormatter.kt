/*
 * Uses the US locale so the separator is always a dot: 1.23456 gives 1.235 and 1.2.
 */
package com.jallelor.sdk.core

import java.util.Locale

/**
 * Numbers for the debug text: [format] with three decimals, [formatShort] with one.
 */
object NumberFormatter {
    @JvmStatic
    fun format(value: Double): String = String.format(Locale.US, "%.3f", value)

    @JvmStatic
    fun formatShort(value: Double): String = String.format(Locale.US, "%.1f", value)
}
