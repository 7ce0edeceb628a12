package com.jallelor.sdk.core

import org.json.JSONObject

/**
 * The face detection section of the session profile, as the server sent it.
 */
class Context2(val json: JSONObject)
