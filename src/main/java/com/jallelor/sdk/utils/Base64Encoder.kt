package com.jallelor.sdk.utils

import android.util.Base64

object Base64Encoder {
    /**
     * Standard Base64 on one line.
     */
    @JvmStatic
    fun encode(bytes: ByteArray): String = Base64.encodeToString(bytes, Base64.NO_WRAP)
}
