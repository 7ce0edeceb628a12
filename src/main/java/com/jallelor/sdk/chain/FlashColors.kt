package com.jallelor.sdk.chain

import org.json.JSONObject

/**
 * A section of the session profile, as the server sent it: the flash sequence's colours, by name,
 * under "colors".
 */
class FlashColors(val json: JSONObject)
