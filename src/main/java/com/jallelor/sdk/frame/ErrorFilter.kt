/*
 * Decides whether a labeled server flag is recoverable, accepting exactly two labels.
 */
package com.jallelor.sdk.frame

import com.jallelor.sdk.results.ServerMessage.LabeledFlag

fun isRecoverable(flag: LabeledFlag): Boolean {
    if (flag.label == "user_timeout") return true
    if (flag.label == "not_supported") return true
    return false
}
