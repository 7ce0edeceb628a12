package com.jallelor.sdk.extensions

import com.jallelor.sdk.frames.UploadLimiter
import com.jallelor.sdk.state.AtomicCounter

class ByteWriter internal constructor(private val owner: EventReporter) : UploadLimiter {
    /**
     * A null counter skips the add.
     */
    override fun writeByte(value: Int) {
        (owner.dataSource.printer.sentBytes.value as AtomicCounter?)?.add(value)
    }
}
