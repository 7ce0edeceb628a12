/*
 * formatValue uses Locale.US for a dot separator and two decimals, so 3.14159 gives 3.14.
 */
package com.jallelor.sdk

import com.jallelor.sdk.core.exception.JalleLorException
import java.util.Locale

/**
 * The error's type and message, as a session outcome prints it.
 */
fun JalleLorException.describeError(): String = "${javaClass.simpleName}: $message"

fun Double.formatValue(): String = String.format(Locale.US, "%.2f", this)
