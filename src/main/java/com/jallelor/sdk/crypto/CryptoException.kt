package com.jallelor.sdk.crypto

/**
 * The device key store could not give or use the session key.
 */
class CryptoException(message: String?, cause: Throwable? = null) : Exception(message, cause)
