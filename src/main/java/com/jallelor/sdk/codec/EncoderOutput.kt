package com.jallelor.sdk.codec

/**
 * One output of the encoder: an encoded frame, or a partial one (codec configuration) that goes
 * in front of the next frame.
 */
class EncoderOutput(private val partial: Boolean, val data: ByteArray) {
    fun isPartial(): Boolean = partial
}
