package com.jallelor.sdk.config

import com.jallelor.sdk.chain.FlashColors
import com.jallelor.sdk.chain.RendererConfig
import com.jallelor.sdk.codec.CodecConfig
import com.jallelor.sdk.core.FaceDetectionProfile
import com.jallelor.sdk.extras.Extras
import com.jallelor.sdk.tracking.TrackingExpressions

/**
 * Equality and hashCode cover all fifteen properties, including the mutable name, description,
 * title, tag and serviceExtras, which Java sees as plain public fields; changing one breaks lookup
 * while the profile is a hash key.
 */
data class SessionProfile(
    @JvmField var name: String,
    val importance: GenuinePresenceSettings,
    val message: FlashColors,
    @JvmField var description: String?,
    @JvmField var title: String,
    val prompt: TrackingExpressions,
    val level: AssuranceLevel,
    val recordingProfile: CodecConfig,
    val trackingProfile: RendererConfig,
    val faceDetectionProfile: FaceDetectionProfile,
    @JvmField var tag: String?,
    val isEnabled: Boolean,
    val isVisible: Boolean,
    val isRequired: Boolean,
    @JvmField var serviceExtras: Extras?
) {

    /** The genuine-presence settings: frame gate and flash time. */
    fun params(): GenuinePresenceSettings = importance

    /** The colours the screen flashes, in order. */
    fun flashConfig(): FlashColors = message

    /** How the frames for the face check are made from the camera's. */
    fun rendererConfig(): RendererConfig = trackingProfile

    // Uses fixed short labels instead of the property names.
    override fun toString(): String =
        "if(this=$name, void=$importance, if=$message, long=$description, break=$title, try=$prompt, " +
            "new=$level, for=$recordingProfile, int=$trackingProfile, else=$faceDetectionProfile, do=$tag, " +
            "case=$isEnabled, byte=$isVisible, goto=$isRequired, char=$serviceExtras)"
}
