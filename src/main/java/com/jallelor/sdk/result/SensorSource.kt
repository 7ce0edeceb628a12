/*
 * Publishes which of the requested sensor types the device has, then sends each reading those
 * sensors deliver. Registration follows the period flow: each new value unregisters this listener
 * from every sensor and registers it again at the new rate, so the latest period always applies.
 * Stopping the scope unregisters it.
 */
package com.jallelor.sdk.result

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import com.jallelor.sdk.session.SensorReading
import com.jallelor.sdk.session.SensorTypes
import com.jallelor.sdk.utils.BaseCoroutineScope
import com.jallelor.sdk.utils.Clock
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * The device's motion sensors of the asked types: those it has are published as available, and
 * each of their readings goes out, timed by the SDK's clock, sampled at the period (in
 * microseconds) last set.
 */
internal class SensorSource(
    context: Context,
    private val readings: MutableSharedFlow<SensorReading>,
    available: MutableStateFlow<SensorTypes>,
    types: SensorTypes,
    private val period: StateFlow<Long>,
) : BaseCoroutineScope(), SensorEventListener {

    private val manager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager

    /**
     * mapNotNull drops types with no default sensor, so this list, and what is published as
     * available, can be smaller than the request or empty.
     */
    private val sensors = types.types.mapNotNull { manager.getDefaultSensor(it) }

    init {
        available.value = SensorTypes(sensors.map { it.type }.toSet())
        launch {
            // Because period is a StateFlow, collection starts with its current value, so
            // registration happens at once, and an equal value is not delivered again.
            period.collect { micros ->
                manager.unregisterListener(this@SensorSource)
                sensors.forEach { manager.registerListener(this@SensorSource, it, micros.toInt()) }
            }
        }
    }

    override fun onSensorChanged(event: SensorEvent) {
        // tryEmit never blocks the sensor callback, so a reading that finds no buffer room is
        // dropped. The values are cloned because the platform may reuse an event's array.
        readings.tryEmit(SensorReading(event.sensor.type, Clock.now(), event.values.clone()))
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }

    override fun doStop() {
        // One call unregisters this listener from every sensor it was registered with.
        manager.unregisterListener(this)
    }
}
