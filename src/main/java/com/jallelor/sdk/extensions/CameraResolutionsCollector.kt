/*
 * Writes the camera sizes from the holder into the report JSON as an array of strings, one per
 * size, under this collector's name.
 */
package com.jallelor.sdk.extensions

import android.util.Size
import com.jallelor.sdk.privateinfo.TypedInfo
import com.jallelor.sdk.state.ValueHolder
import org.json.JSONArray
import org.json.JSONObject

/**
 * Adds the list of camera resolutions supported to the report JSON
 */
internal class CameraResolutionsCollector(holder: ValueHolder<List<Size>>, states: Set<TelemetryEvent>) : TypedInfo<List<Size>>("camera_supported_res", holder, states) {

    override fun fill(obj: JSONObject) {
        // No entry is added when the holder has no value; an empty list gives an empty array, and
        // a 1920 by 1080 size becomes "1920x1080".
        provider.value?.let { sizes ->
            obj.put(name, JSONArray(sizes.map { "${it.width}x${it.height}" }))
        }
    }
}
