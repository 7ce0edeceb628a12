/*
 * Holds one encoded video frame: its bytes, timestamp, optional sensor samples, crop rectangle and
 * extra bytes, plus its codec scope and frame type. Equality compares arrays by reference, while
 * the hash is built from array contents.
 */
package com.jallelor.sdk.result

import android.graphics.RectF
import com.jallelor.sdk.codec.CodecScope
import com.jallelor.sdk.core.FrameType
import com.jallelor.sdk.session.SensorSample

class VideoFrame(
    val data: ByteArray,
    val timestamp: Long,
    val segments: List<SensorSample>?,
    val cropRect: RectF?,
    val extraData: ByteArray?,
    val encoderType: CodecScope,
    val frameType: FrameType,
    val isFinal: Boolean
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VideoFrame) return false

        // Byte arrays are compared by reference, not by content
        if (data != other.data) return false
        if (timestamp != other.timestamp) return false
        if (segments != other.segments) return false
        if (cropRect != other.cropRect) return false
        // extraData is also compared by reference, so two frames whose extra arrays have the same
        // content but are separate objects are unequal.
        if (extraData != other.extraData) return false
        // encoderType and frameType are compared by identity (===), so an equal but different
        // instance does not match.
        if (encoderType !== other.encoderType) return false
        if (frameType !== other.frameType) return false
        if (isFinal != other.isFinal) return false

        return true
    }

    override fun hashCode(): Int {
        // The hash is built by folding each field in with a multiplier of 31, and null optional
        // fields add 0. It uses array contents, and since equal frames share the same array
        // objects, they still hash alike.
        var result = data.contentHashCode()
        result = 31 * result + timestamp.hashCode()
        result = 31 * result + (segments?.hashCode() ?: 0)
        result = 31 * result + (cropRect?.hashCode() ?: 0)
        result = 31 * result + (extraData?.contentHashCode() ?: 0)
        result = 31 * result + encoderType.hashCode()
        result = 31 * result + frameType.hashCode()
        result = 31 * result + (if (isFinal) 1 else 0)
        return result
    }

    /**
     * The text leaves out data, segments and extraData, so byte arrays never appear in the output,
     * and it is labelled VideoData.
     */
    override fun toString(): String {
        return "VideoData(timestamp=$timestamp, " +
                "cropRectFNormalised=$cropRect, " +
                "encoderType=$encoderType, " +
                "frameType=$frameType, " +
                "isFinal=$isFinal)"
    }

}
