package com.jallelor.sdk.codec

/**
 * A video codec the frames are encoded with. Its ordinal is the MediaCodecList kind searched.
 */
enum class CodecScope(@JvmField val mimeType: String) {
    H264("video/avc")
}
