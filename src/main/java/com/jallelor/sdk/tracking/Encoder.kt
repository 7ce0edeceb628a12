package com.jallelor.sdk.tracking

import org.json.JSONObject

/**
 * A section of the session profile, as the server sent it.
 */
class Encoder(val json: JSONObject)
