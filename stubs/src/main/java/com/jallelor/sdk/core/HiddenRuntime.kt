package com.jallelor.sdk.core

/**
 * Stand-in for the class of a hidden runtime, which can't be had here (see ReflectionCache). Its
 * "for" returns without doing anything, and its "int" returns the sealed bytes it is given.
 */
object HiddenRuntime {
    @JvmStatic
    fun `for`(code: CodecType) {
    }

    @JvmStatic
    fun int(raw: ByteArray, encoded: ByteArray, prompt: String): ByteArray = encoded
}
