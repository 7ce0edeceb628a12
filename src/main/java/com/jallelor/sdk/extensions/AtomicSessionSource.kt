/*
 * Implements SentBytesSource by holding one AtomicCounter, created at construction, inside a
 * ValueHolder exposed as counter.
 */
package com.jallelor.sdk.extensions

import com.jallelor.sdk.sources.SentBytesSource
import com.jallelor.sdk.state.AtomicCounter
import com.jallelor.sdk.state.ValueHolder

class AtomicSessionSource internal constructor() : SentBytesSource {
    override val counter: ValueHolder<AtomicCounter> = ValueHolder(AtomicCounter())
}
