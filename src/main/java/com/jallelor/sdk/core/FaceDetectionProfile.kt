package com.jallelor.sdk.core

import org.json.JSONObject

/**
 * The face detection section of the session profile, as the server sent it.
 */
class FaceDetectionProfile(val json: JSONObject) {
    /** Whether the capture asks for the motion phase; it does unless the server says otherwise. */
    fun isLivenessRequested(): Boolean = json.optBoolean("liveness", true)

    /** How long the motion phase lasts, in milliseconds. */
    fun motionMillis(): Int = json.optInt("motionMillis", 1500)
}
