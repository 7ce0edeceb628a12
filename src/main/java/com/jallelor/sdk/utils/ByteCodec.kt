/*
 * Compresses bytes with zlib deflate at the fastest level.
 */
package com.jallelor.sdk.utils

import java.io.ByteArrayOutputStream
import java.util.zip.Deflater
import java.util.zip.DeflaterOutputStream

object ByteCodec {
    /**
     * Deflates the bytes (zlib format).
     */
    @JvmStatic
    fun deflate(bytes: ByteArray): ByteArray {
        val out = ByteArrayOutputStream()
        // Closing the stream through use finishes the deflater, so the output is complete.
        DeflaterOutputStream(out, Deflater(Deflater.BEST_SPEED)).use { it.write(bytes) }
        return out.toByteArray()
    }
}
