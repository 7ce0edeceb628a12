package com.jallelor.sdk.core.exception

/**
 * Base type of every error a face session reports.
 */
open class JalleLorException(message: String?, cause: Throwable? = null) : Exception(message, cause)
