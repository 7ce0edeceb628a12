package com.jallelor.sdk.services

import com.jallelor.sdk.providers.CameraController
import com.jallelor.sdk.providers.CameraPipeline
import com.jallelor.sdk.sources.CameraInfo
import com.jallelor.sdk.sources.CheckpointSource
import com.jallelor.sdk.sources.FrameSource
import com.jallelor.sdk.sources.SentBytesSource
import com.jallelor.sdk.sources.TimingSource

/**
 * A session's stats, one holder each: face detector, stream timings, shown frames, encoder,
 * camera, bytes sent, hold.
 */
interface ServiceProvider {
    val parser: CameraPipeline
    val buffer: TimingSource
    val writer: FrameSource
    val reader: CameraController
    val channel: CameraInfo
    val printer: SentBytesSource
    val notifier: CheckpointSource
}
