package com.jallelor.sdk.session

import com.jallelor.sdk.cameray.CameraApi
import com.jallelor.sdk.config.SessionProfile

/** Suspend lambda that ignores both of its arguments and completes with [Unit]. */
internal val ignoreApiAndProfile: suspend (CameraApi, SessionProfile) -> Unit = { _, _ -> }
