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
}
