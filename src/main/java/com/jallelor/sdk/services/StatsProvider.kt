/*
 * Declares only read-only properties, so callers can read a session's stat holders through this
 * interface but cannot replace them.
 */
package com.jallelor.sdk.services

import com.jallelor.sdk.providers.EncoderInfo
import com.jallelor.sdk.providers.FaceDetectorInfo
import com.jallelor.sdk.sources.CameraInfo
import com.jallelor.sdk.sources.CheckpointSource
import com.jallelor.sdk.sources.FrameSource
import com.jallelor.sdk.sources.SentBytesSource
import com.jallelor.sdk.sources.TimingSource

/**
 * A session's stats, one holder each: face detector, stream timings, shown frames, encoder,
 * camera, bytes sent, hold.
 */
interface StatsProvider {
    val faceDetector: FaceDetectorInfo
    val timings: TimingSource
    val frames: FrameSource
    val encoder: EncoderInfo
    val camera: CameraInfo
    val sentBytes: SentBytesSource
    val hold: CheckpointSource
}
