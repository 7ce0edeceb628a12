package com.jallelor.sdk.frame

import com.jallelor.sdk.session.ConnectionConfig

/**
 * Only name is visible outside; config stays private.
 */
internal class ErrorDetails(val name: String, private val config: ConnectionConfig)
