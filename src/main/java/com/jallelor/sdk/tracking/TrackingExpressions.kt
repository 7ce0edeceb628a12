package com.jallelor.sdk.tracking

import org.json.JSONObject

/**
 * A section of the session profile, as the server sent it: the expressions that the tracking
 * evaluates on each frame, each under its key.
 */
class TrackingExpressions(val json: JSONObject) {
    /** Brightness of the face ("c"). */
    val cl: String get() = json.optString("cl")

    /** Too bright (1 or 0). */
    val tb: String get() = json.optString("tb")

    /** Too far (1 or 0). */
    val tf: String get() = json.optString("tf")

    /** Too close (1 or 0). */
    val tc: String get() = json.optString("tc")

    /** The gain ("sd"). */
    val sd: String get() = json.optString("sd")

    /** The exposure rate ("v") with the framework's first camera API. */
    val ev: String get() = json.optString("ev")

    /** Whether measuring should start after "p" seconds without a face (1 or 0). */
    val sl: String get() = json.optString("sl")

    /** Whether measuring should stop after "p" seconds (1 or 0). */
    val su: String get() = json.optString("su")
}
