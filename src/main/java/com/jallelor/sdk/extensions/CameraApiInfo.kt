/*
 * Adds the chosen camera API to a telemetry JSON object under the key camera_sdk. It hands the set
 * of telemetry events it was built with on to TypedInfo.
 */
package com.jallelor.sdk.extensions

import com.jallelor.sdk.state.ValueHolder
import com.jallelor.sdk.cameray.CameraApi
import com.jallelor.sdk.privateinfo.TypedInfo
import org.json.JSONObject

/**
 * Reports the camera API in use, reading the provider at each dispatch rather than at
 * construction.
 */
class CameraApiInfo internal constructor(provider: ValueHolder<CameraApi>, states: Set<TelemetryEvent>) :
    TypedInfo<CameraApi>(name = "camera_sdk", provider, states) {
    // Only written when a camera API has been chosen.
    private fun putCameraApi(obj: JSONObject) {
        // Writes the enum constant's name, so the report holds a string rather than an ordinal;
        // with a null value the key is absent, not a JSON null.
        provider.value?.let { obj.put(name, it.name) }
    }

    override fun fill(json: JSONObject) = putCameraApi(json)
}
