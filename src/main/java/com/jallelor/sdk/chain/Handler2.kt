package com.jallelor.sdk.chain

import org.json.JSONObject

/**
 * A section of the session profile, as the server sent it.
 */
class Handler2(val json: JSONObject)
