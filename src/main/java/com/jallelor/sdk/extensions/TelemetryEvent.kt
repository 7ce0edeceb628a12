/*
 * Its values fill the event sets that report fields such as CameraApiInfo are built with.
 */
package com.jallelor.sdk.extensions

/**
 * The points of a session that are reported: connected, capture streaming, capture streamed.
 */
enum class TelemetryEvent {
    Connected,
    Streaming,
    Streamed
}
