/*
 * Gives the parts of a session, from camera through encoder to network, one shared place to fetch
 * the collectors they record into. Each getter returns the collector for one part.
 */
package com.jallelor.sdk.pipeline

import com.jallelor.sdk.frames.FaceDetectorStats
import com.jallelor.sdk.frames.EncoderStats
import com.jallelor.sdk.frames.CameraStats
import com.jallelor.sdk.frames.ResultSink
import com.jallelor.sdk.frames.RendererFrameRate
import com.jallelor.sdk.frames.SentBytesCounter
import com.jallelor.sdk.handlers.StreamReadyListener

/**
 * Where a session's parts record their stats.
 */
interface SessionStats {
    fun faceDetectorStats(): FaceDetectorStats
    fun streamReady(): StreamReadyListener
    fun cameraStats(): CameraStats
    fun rendererFrameRate(): RendererFrameRate
    /**
     * SocketSession takes this counter type as its limiter and passes it with every request.
     */
    fun sentBytes(): SentBytesCounter
    fun encoderStats(): EncoderStats
    fun holdStats(): ResultSink
}
