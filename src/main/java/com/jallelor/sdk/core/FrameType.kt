/*
 * ProtocolEncoder sends the constant's name as a frame's "frameType" field.
 */
package com.jallelor.sdk.core

/**
 * Whether a video frame counts towards the frames the session asked for.
 */
enum class FrameType {
    STANDARD,
    SUPPLEMENTARY
}
