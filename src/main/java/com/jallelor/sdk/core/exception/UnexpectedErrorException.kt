package com.jallelor.sdk.core.exception

import android.content.Context

/**
 * A part of the session failed in a way it does not name, e.g. the video encoder.
 */
class UnexpectedErrorException(context: Context?, cause: Throwable?) : JalleLorException(cause?.message, cause)
