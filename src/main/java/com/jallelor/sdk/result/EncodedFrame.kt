/*
 * Carries one frame's bytes with its final, supplementary and timestamp values, and prints only
 * the byte count.
 */
package com.jallelor.sdk.result

/**
 * Generated equals and hashCode compare data by array reference, so two frames holding equal bytes
 * in separate arrays are not equal.
 */
data class EncodedFrame(
    val data: ByteArray,
    val isFinal: Boolean,
    val timestamp: Long,
    val isSupplementary: Boolean,
) {
    /**
     * Returns a string representation of the object.
     */
    override fun toString(): String =
        "EncodedFrame(isFinal=${isFinal}, isSupplementary=${isSupplementary} timestamp=$timestamp data size=${data.size}}"
}
