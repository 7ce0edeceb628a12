/*
 * Reports whether Android considers the device low-RAM, as a boolean in a JSON object, and
 * declares Connected as its sole allowed telemetry event.
 */
package com.jallelor.sdk.privateinfo

import android.app.ActivityManager
import android.content.Context
import com.jallelor.sdk.extensions.TelemetryEvent
import org.json.JSONObject

class LowRamInfo(context: Context) :
    JsonReportable(name = "low_ram", allowedEvents = setOf(TelemetryEvent.Connected)) {

    private val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

    override fun fill(json: JSONObject) = writeTo(json)
    private fun writeTo(obj: JSONObject) {
        // The flag goes under the key "low_ram", and JSONObject.put replaces any earlier value
        // stored there.
        obj.put(name, activityManager.isLowRamDevice)
    }


}
