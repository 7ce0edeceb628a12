package com.jallelor.sdk.codec

/**
 * The encoder refused a frame or stopped working.
 */
class CodecException(message: String?, cause: Throwable? = null) : Exception(message, cause)
