package com.jallelor.sdk.pipeline

import com.jallelor.sdk.frames.FrameHandler
import com.jallelor.sdk.frames.FrameStopper
import com.jallelor.sdk.frames.PreviewController
import com.jallelor.sdk.frames.ResultSink
import com.jallelor.sdk.frames.RetryPolicy
import com.jallelor.sdk.frames.UploadLimiter
import com.jallelor.sdk.handlers.StreamReadyListener

/**
 * Where a session's parts record their stats.
 */
interface EventSource {
    fun frameHandler(): FrameHandler
    fun frameEmitter(): StreamReadyListener
    fun previewController(): PreviewController
    fun retryPolicy(): RetryPolicy
    fun uploadLimiter(): UploadLimiter
    fun frameStopper(): FrameStopper
    fun resultSink(): ResultSink
}
