/*
 * Small shared helpers: single-line Base64 text from android.util.Base64, clamping of ints to
 * 0..255 and of doubles to a given range, and a fallback for null.
 */
package com.jallelor.sdk.utils

import android.util.Base64

object Base64Encoder {
    /**
     * Standard Base64 on one line.
     */
    @JvmStatic
    fun encode(bytes: ByteArray): String = Base64.encodeToString(bytes, Base64.NO_WRAP)

    /**
     * The value limited to a colour channel's range, 0 to 255.
     */
    @JvmStatic
    fun clamp(value: Int): Int = value.coerceIn(0, 255)

    /**
     * The value limited to the range from [min] to [max].
     */
    @JvmStatic
    fun clamp(value: Double, min: Double, max: Double): Double = minOf(maxOf(value, min), max)

    /**
     * The value, or [default] when there is none.
     */
    @JvmStatic
    fun <T> valueOrDefault(value: T?, default: T): T = value ?: default
}
