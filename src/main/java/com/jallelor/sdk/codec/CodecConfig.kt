package com.jallelor.sdk.codec

/**
 * The recording section of the session profile: the codec the frames are encoded with.
 */
class CodecConfig(val scope: CodecScope)
