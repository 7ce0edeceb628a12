package com.jallelor.sdk.core.exception

import android.content.Context

/**
 * The session was started with options it can't run with.
 */
class InvalidOptionsException(context: Context?, message: String?) : JalleLorException(message)
