package com.jallelor.sdk.services

import com.jallelor.sdk.providers.EncoderInfo
import com.jallelor.sdk.providers.FaceDetectorInfo
import com.jallelor.sdk.sources.CameraInfo
import com.jallelor.sdk.sources.CheckpointSource
import com.jallelor.sdk.sources.FrameSource
import com.jallelor.sdk.sources.SessionSource
import com.jallelor.sdk.sources.TimingSource

/**
 * A session's stats, one holder each: face detector, stream timings, shown frames, encoder,
 * camera, bytes sent, hold.
 */
interface ServiceProvider {
    val parser: FaceDetectorInfo
    val buffer: TimingSource
    val writer: FrameSource
    val reader: EncoderInfo
    val channel: CameraInfo
    val printer: SessionSource
    val notifier: CheckpointSource
}
