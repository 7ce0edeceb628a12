/*
 * ProtocolEncoder sends the chosen constant's name as a frame's "codec" field.
 */
package com.jallelor.sdk.core

/**
 * The argument of the runtime hook called before a frame is converted or sent.
 */
enum class CodecType {
    AND1,
    AND5
}
