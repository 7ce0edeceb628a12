/*
 * Bundles, as read-only properties, the objects a session's components share: a platform Context,
 * the camera streams, the scan details, a feature extractor and a stats sink. Implementers decide
 * how each one is created and kept.
 */
package com.jallelor.sdk.environment

import android.content.Context
import com.jallelor.sdk.pipeline.SessionStats
import com.jallelor.sdk.result.CameraStreams
import com.jallelor.sdk.result.FeatureExtractor
import com.jallelor.sdk.ui.ScanDetails

/**
 * What a session's parts share: its context, its streams, the device's details, its motion
 * features and where its stats go.
 */
interface SessionEnvironment {
    val sessionContext: Context
    val streams: CameraStreams
    val scanResult: ScanDetails
    val features: FeatureExtractor
    val events: SessionStats
}
