package com.jallelor.sdk.extensions

import com.jallelor.sdk.services.CameraController
import com.jallelor.sdk.services.CameraInfo
import com.jallelor.sdk.services.CameraPipeline
import com.jallelor.sdk.services.Codec
import com.jallelor.sdk.services.FrameSource
import com.jallelor.sdk.services.ServiceProvider
import com.jallelor.sdk.services.Session
import com.jallelor.sdk.services.Timer

/**
 * The constructor is internal, so only this module creates registries. Each registry owns its own
 * holders, and none are shared between instances.
 */
class ServiceRegistry internal constructor() : ServiceProvider {
    /**
     * All holders are built eagerly here and never reassigned.
     */
    private val channelHolder = ChannelHolder()
    private val pipelineHolder = PipelineHolder()
    private val dataSourceHolder = DataSourceHolder()
    private val previewConfigHolder = PreviewConfigHolder()
    private val frameSourceHolder = FrameSourceHolder()
    private val codecHolder = CodecHolder()
    private val resultHolder = ResultHolder()
    private fun getPipelineHolder(): PipelineHolder = pipelineHolder

    private fun getChannelHolder(): ChannelHolder = channelHolder
    private fun getResultHolder(): ResultHolder = resultHolder
    private fun getDataSourceHolder(): DataSourceHolder = dataSourceHolder
    private fun getFrameSourceHolder(): FrameSourceHolder = frameSourceHolder
    private fun getCodecHolder(): CodecHolder = codecHolder
    private fun getPreviewConfigHolder(): PreviewConfigHolder = previewConfigHolder

    /**
     * Every getter returns the same holder instance for the registry's lifetime. Match by declared
     * type rather than property name: parser serves CameraPipeline, and buffer serves Timer.
     */
    override val parser: CameraPipeline
        get() = getPipelineHolder()
    override val buffer: Timer
        get() = getDataSourceHolder()
    override val writer: FrameSource
        get() = getFrameSourceHolder()
    override val reader: CameraController
        get() = getChannelHolder()
    override val channel: CameraInfo
        get() = getPreviewConfigHolder()
    override val printer: Codec
        get() = getCodecHolder()
    override val notifier: Session
        get() = getResultHolder()
}
