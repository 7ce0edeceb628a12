package com.jallelor.sdk.services

import com.jallelor.sdk.providers.CameraController
import com.jallelor.sdk.providers.CameraPipeline
import com.jallelor.sdk.sources.CameraInfo
import com.jallelor.sdk.sources.CheckpointSource
import com.jallelor.sdk.sources.FrameSource
import com.jallelor.sdk.sources.SessionSource
import com.jallelor.sdk.sources.TimingSource

/**
 * A session's stats, one holder each: face detector, stream timings, shown frames, encoder,
 * camera, bytes sent, hold.
 */
interface StatsProvider {
    val faceDetector: CameraPipeline
    val timings: TimingSource
    val frames: FrameSource
    val encoder: CameraController
    val camera: CameraInfo
    val sentBytes: SessionSource
    val hold: CheckpointSource
}
