package com.jallelor.sdk.chain

import org.json.JSONObject

/**
 * A section of the session profile, as the server sent it: how the frames for the face check are
 * made, [scale] times smaller than the camera's.
 */
class RendererConfig(val json: JSONObject) {
    val scale: Int get() = json.optInt("scale", 1)
}
