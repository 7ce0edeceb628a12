/*
 * Text forms for logs: a callback's result, and a profile's name with its level and recording
 * scope.
 */
package com.jallelor.sdk.utils

import com.jallelor.sdk.config.SessionProfile
import com.jallelor.sdk.core.CallbackHandle

/**
 * The result as the server gave it.
 */
fun CallbackHandle.describeCallback(): String = result.toString()

fun SessionProfile.describeProfile(): String = "$name ($level, ${recordingProfile.scope})"
