package com.jallelor.sdk.utils

import kotlinx.coroutines.CoroutineScope

/**
 * A scope its owner can end.
 */
interface StoppableCoroutineScope : CoroutineScope {
    fun stop()
}
