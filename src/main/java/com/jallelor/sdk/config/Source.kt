package com.jallelor.sdk.config

import org.json.JSONObject

/**
 * A section of the session profile, as the server sent it.
 */
class Source(val json: JSONObject)
