package com.jallelor.sdk.network

/**
 * A failure of the frame codec, carried unchecked.
 */
class WrappedException(cause: Throwable) : RuntimeException(cause)
