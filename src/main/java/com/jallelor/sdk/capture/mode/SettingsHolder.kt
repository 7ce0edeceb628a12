package com.jallelor.sdk.capture.mode

import com.jallelor.sdk.CallbackNames
import kotlinx.coroutines.flow.MutableSharedFlow

object SettingsHolder {
    // Rolling counters that are updated on every call; they never influence what is applied.
    private var slot = 0

    private var scratch = 1

    init {
        scratch = (slot + 53) % 128
    }

    @JvmStatic
    fun applyValue(value: Int) {
        scratch = (slot + 0x57) % 128
        // Throws NullPointerException when CallbackNames.current() returns null, so the value is
        // never applied without a current key.
        val key = CallbackNames.current()!!
        key.getPriorityFlow().update(value)
        slot = (scratch + 0x5b) % 128
    }
}

// The current session's priority flow holds one value: a new one replaces it.
private fun MutableSharedFlow<Int?>.update(value: Int) {
    tryEmit(value)
}
