/*
 * Reads the battery's remaining capacity from the system BatteryManager when fill runs and writes
 * it into the given JSON object under the key battery_level.
 */
package com.jallelor.sdk.privateinfo

import android.content.Context
import android.os.BatteryManager
import org.json.JSONObject

internal class BatteryLevelReporter(context: Context) :
    JsonReportable("battery_level") {

    private val batteryManager = context
        .getSystemService(Context.BATTERY_SERVICE) as BatteryManager

    private fun readCapacity() =
        batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)

    private fun putBatteryLevel(json: JSONObject) {
        // name is battery_level, passed to the superclass, and put replaces any earlier value
        // under that key.
        json.put(name, readCapacity())
    }

    override fun fill(json: JSONObject) {
        putBatteryLevel(json)
    }

}
