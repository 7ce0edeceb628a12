/*
 * Wraps a single EncodedFrame as a result value whose text form, equality and hash all derive only
 * from that frame.
 */
package com.jallelor.sdk.result

data class FrameEncoded(val encodedFrame: EncodedFrame) {

    override fun toString(): String { return buildString { append("FrameEncoded("); append("encodedFrame="); append(encodedFrame); append(')') } }
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FrameEncoded) return false
        // Equality uses the same single field as hashCode below, so equal wrappers always hash
        // alike.
        return encodedFrame == other.encodedFrame
    }
    override fun hashCode(): Int { return encodedFrame.hashCode() }
}
