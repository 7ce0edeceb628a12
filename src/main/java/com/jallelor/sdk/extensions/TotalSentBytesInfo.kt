/*
 * Writes the current AtomicCounter reading into a JSONObject, keyed by name, which is passed to
 * TypedInfo as total_sent_bytes.
 */
package com.jallelor.sdk.extensions

import com.jallelor.sdk.privateinfo.TypedInfo
import com.jallelor.sdk.state.AtomicCounter
import com.jallelor.sdk.state.ValueHolder
import org.json.JSONObject

class TotalSentBytesInfo internal constructor(
    provider: ValueHolder<AtomicCounter>
) : TypedInfo<AtomicCounter>(name = "total_sent_bytes", provider = provider) {

    private fun JSONObject.putTotalSentBytes() {
        // If the provider holds no counter, nothing is put and the object stays unchanged.
        provider.value?.apply {
            put(name, counter.get())
        }
    }
    override fun fill(obj: JSONObject) {
        obj.putTotalSentBytes()
    }
}
