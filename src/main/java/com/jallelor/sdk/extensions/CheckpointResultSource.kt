/*
 * Implements CheckpointSource with a single ValueHolder for HoldCheckpointData, constructed with
 * no argument and exposed as resultHolder.
 */
package com.jallelor.sdk.extensions

import com.jallelor.sdk.sources.CheckpointSource
import com.jallelor.sdk.state.HoldCheckpointData
import com.jallelor.sdk.state.ValueHolder

class CheckpointResultSource internal constructor() : CheckpointSource {
    override val resultHolder: ValueHolder<HoldCheckpointData> = ValueHolder()
}
