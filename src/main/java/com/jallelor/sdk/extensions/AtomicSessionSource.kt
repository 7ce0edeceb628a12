package com.jallelor.sdk.extensions

import com.jallelor.sdk.sources.SessionSource
import com.jallelor.sdk.state.AtomicCounter
import com.jallelor.sdk.state.ValueHolder

class AtomicSessionSource internal constructor() : SessionSource {
    /**
     * Seeded with a fresh counter, so the holder already has one before first use.
     */
    override val sessionHolder: ValueHolder<AtomicCounter> = ValueHolder(AtomicCounter())
}
