package com.jallelor.sdk.session

/**
 * The caller's settings of a face session.
 */
class CameraConfig(
    val transportOptions: ConnectionConfig,
    val displayOptions: Options = Options(Facing.FRONT)
) {
    /**
     * How the camera is shown: which way it faces.
     */
    class Options(val facing: Facing)

    enum class Facing {
        FRONT,
        BACK
    }

    /** Whether the preview blurs the face inside the oval. */
    enum class Setting { BLUR, CLEAR }
}
