/*
 * Answers a session's debug and flow switches. Each switch is a separate lookup in the app's
 * meta-data, made on every call, so nothing is cached.
 */
package com.jallelor.sdk.extras

import android.content.Context

/**
 * Settings of a session that the host app's context gives: boolean meta-data of its manifest
 * under "com.jallelor.sdk." and the setting's name, all off unless set.
 */
class Extras(private val context: Context) {

    /**
     * A missing meta-data bundle gives false through the elvis, and getBoolean gives false for a
     * missing key or a non-boolean value; skipsStateCheck, for example, looks up
     * com.jallelor.sdk.skipFaceCheck.
     */
    private fun setting(name: String): Boolean =
        context.applicationInfo.metaData?.getBoolean("com.jallelor.sdk.$name") ?: false

    /** Send the face check's debug text to the screen. */
    fun isDebugTextEnabled(): Boolean = setting("debugText")

    /** Send the face part of the frames to the screen. */
    fun shouldEmitFrames(): Boolean = setting("debugFrames")

    /** Start the flash sequence without waiting for a placed face. */
    fun skipsStateCheck(): Boolean = setting("skipFaceCheck")

    /** Stop the session 3 s after the screen's overlay is gone. */
    fun isDelayedStopEnabled(): Boolean = setting("delayedStop")
}
