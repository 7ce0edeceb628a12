/*
 * Packs a header and a list of byte arrays into one length-prefixed buffer, so a reader can split
 * them apart again.
 */
package com.jallelor.sdk.utils

import java.io.ByteArrayOutputStream
import java.io.DataOutputStream

object ByteChunker {
    /**
     * The head and then each chunk, in order, each preceded by its length as a 4-byte big-endian
     * int.
     */
    @JvmStatic
    fun chunk(head: ByteArray, chunks: List<ByteArray>): ByteArray {
        val out = ByteArrayOutputStream()
        // use closes the stream before the buffer is read; with an empty list only the head's
        // frame is written.
        DataOutputStream(out).use { data ->
            (listOf(head) + chunks).forEach {
                data.writeInt(it.size)
                data.write(it)
            }
        }
        return out.toByteArray()
    }
}
