/*
 * Adds each count of sent bytes to the counter held by the owner's data source, which is read anew
 * on every add.
 */
package com.jallelor.sdk.extensions

import com.jallelor.sdk.frames.SentBytesCounter

class SentBytesWriter internal constructor(private val owner: EventReporter) : SentBytesCounter {
    /**
     * A null counter skips the add.
     */
    override fun add(bytes: Int) {
        owner.dataSource.sentBytes.counter.value?.add(bytes)
    }
}
