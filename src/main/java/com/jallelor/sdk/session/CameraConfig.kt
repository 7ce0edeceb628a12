package com.jallelor.sdk.session

/**
 * The caller's settings of a face session.
 */
class CameraConfig(val transportOptions: ConnectionConfig) {
    /** Whether the preview blurs the face inside the oval. */
    enum class Setting { BLUR, CLEAR }
}
