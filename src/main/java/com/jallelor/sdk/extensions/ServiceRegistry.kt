/*
 * Exposes a fixed set of statistics holders through the StatsProvider interface. Each holder is
 * created once when the registry is constructed and kept in a private field. A private accessor
 * returns that field, and each overridden property delegates to its accessor, so callers see only
 * the interface types.
 */
package com.jallelor.sdk.extensions

import com.jallelor.sdk.providers.EncoderInfo
import com.jallelor.sdk.providers.FaceDetectorInfo
import com.jallelor.sdk.services.StatsProvider
import com.jallelor.sdk.sources.CameraInfo
import com.jallelor.sdk.sources.CheckpointSource
import com.jallelor.sdk.sources.FrameSource
import com.jallelor.sdk.sources.SentBytesSource
import com.jallelor.sdk.sources.TimingSource

/**
 * The internal constructor means only code in the same module can create a registry.
 */
class ServiceRegistry internal constructor() : StatsProvider {
    private val encoderInfo = EncoderInfoHolder()
    private val faceDetectorInfo = FaceDetectorInfoHolder()
    /**
     * Backs the timings property, which exposes this DataSourceHolder as a TimingSource.
     */
    private val timingHolder = DataSourceHolder()
    private val cameraInfo = CameraSizeSource()
    private val frameSource = FrameFlowSource()
    private val sentBytesSource = AtomicSessionSource()
    /**
     * Backs the hold property rather than one named after checkpoints.
     */
    private val checkpoints = CheckpointResultSource()
    /**
     * These accessors return their fields unchanged and add no logic.
     */
    private fun getFaceDetectorInfo(): FaceDetectorInfoHolder = faceDetectorInfo

    private fun getEncoderInfo(): EncoderInfoHolder = encoderInfo
    private fun getCheckpoints(): CheckpointResultSource = checkpoints
    private fun getTimings(): DataSourceHolder = timingHolder
    private fun getFrameSource(): FrameFlowSource = frameSource
    private fun getSentBytes(): AtomicSessionSource = sentBytesSource
    private fun getCameraInfo(): CameraSizeSource = cameraInfo

    /**
     * Every getter returns the same holder instance for the registry's lifetime. Match by declared
     * type rather than property name: faceDetector serves FaceDetectorInfo, and timings serves TimingSource.
     */
    override val faceDetector: FaceDetectorInfo
        get() = getFaceDetectorInfo()
    override val timings: TimingSource
        get() = getTimings()
    override val frames: FrameSource
        get() = getFrameSource()
    override val encoder: EncoderInfo
        get() = getEncoderInfo()
    override val camera: CameraInfo
        get() = getCameraInfo()
    override val sentBytes: SentBytesSource
        get() = getSentBytes()
    override val hold: CheckpointSource
        get() = getCheckpoints()
}
