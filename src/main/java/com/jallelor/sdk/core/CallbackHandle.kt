package com.jallelor.sdk.core

import org.json.JSONObject

/**
 * The result the server gives for a claimed session.
 */
class CallbackHandle(val result: JSONObject)
