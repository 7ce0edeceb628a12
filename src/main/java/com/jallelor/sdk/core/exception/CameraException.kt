package com.jallelor.sdk.core.exception

import android.content.Context

/**
 * The camera failed: it could not be opened or stopped working.
 */
class CameraException(context: Context?, cause: Throwable?) : JalleLorException(cause?.message, cause)
