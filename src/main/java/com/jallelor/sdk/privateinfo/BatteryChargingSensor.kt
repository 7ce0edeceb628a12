/*
 * Reports whether the device is charging as one boolean JSON entry under the inherited name key,
 * which fill writes through putChargingState.
 */
package com.jallelor.sdk.privateinfo

import android.content.Context
import android.os.BatteryManager
import android.os.Build
import org.json.JSONObject

class BatteryChargingSensor(context: Context) : JsonReportable("battery_charging") {
    private val batteryManager = context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager

    // BatteryManager.isCharging is only available from API 23; older devices report false
    private val isCharging
        get() = Build.VERSION.SDK_INT >= 23 && batteryManager.isCharging

    private fun putChargingState(json: JSONObject) {
        // isCharging is a getter, so each fill call reads the charging state fresh rather than
        // reusing a cached value.
        json.put(name, isCharging)
    }

    override fun fill(json: JSONObject) {
        putChargingState(json)
    }
}
