/*
 * Groups what a caller sets for a face session: the connection options, the camera's facing (front
 * unless given) and the capture settings, which default to no filter with exterior effects left
 * on. Every nested type is an immutable holder with no logic of its own.
 */
package com.jallelor.sdk.session

/**
 * The caller's settings of a face session.
 */
class CameraConfig(
    val transportOptions: ConnectionConfig,
    val displayOptions: Options = Options(Facing.FRONT),
    val captureOptions: SessionSettings = SessionSettings()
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

    /** How the capture shows the face: the preview's filter, and whether effects around it are off. */
    class SessionSettings(val filter: NaturalFilter? = null, val exteriorEffectsDisabled: Boolean = false)

    /** A filter over the natural camera image. */
    class NaturalFilter(val setting: Setting)
}
