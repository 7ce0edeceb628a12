package com.jallelor.sdk.config

import org.json.JSONObject

/**
 * A section of the session profile, as the server sent it: the genuine-presence settings.
 */
class GenuinePresenceSettings(val json: JSONObject) {
    /** Frames in a row without a face before a missing face counts. */
    val gateFrom: Int get() = json.optInt("gateFrom")

    /** Frames in a row with a face before a found face counts. */
    val gateTo: Int get() = json.optInt("gateTo")

    /** How long each colour of the flash sequence is shown, in ms. */
    val flashMillis: Int get() = json.optInt("flashMillis")
}
