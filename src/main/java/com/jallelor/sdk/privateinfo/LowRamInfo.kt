package com.jallelor.sdk.privateinfo

import android.app.ActivityManager
import android.content.Context
import com.jallelor.sdk.extensions.TelemetryEvent
import org.json.JSONObject

/**
 * Reported only in the Connected cancel state.
 */
class LowRamInfo(context: Context) :
    JsonReportable(name = "low_ram", allowedStates = setOf(TelemetryEvent.Connected)) {

    private val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

    /**
     * Any argument that is not a JSONObject throws ClassCastException.
     */
    override fun fill(o: JSONObject) = writeTo(o as JSONObject)
    private fun writeTo(obj: JSONObject) {
        obj.put(name, activityManager.isLowRamDevice)
    }


}
