/*
 * Implements TimingSource with two separate ElapsedTimer instances, for capture time and
 * stream-time alignment, and one TimestampHolder for streamReady.
 */
package com.jallelor.sdk.extensions

import com.jallelor.sdk.sources.TimingSource
import com.jallelor.sdk.state.ElapsedTimer
import com.jallelor.sdk.state.TimestampHolder

class DataSourceHolder internal constructor() : TimingSource {
    override val captureTime = ElapsedTimer()
    override val alignToStreamTime = ElapsedTimer()
    override val streamReady = TimestampHolder()
}
