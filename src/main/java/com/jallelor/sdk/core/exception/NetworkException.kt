package com.jallelor.sdk.core.exception

import android.content.Context

/**
 * The session's server could not be reached, refused the session or did not answer in time.
 */
class NetworkException(context: Context?, message: String?) : JalleLorException(message)
