package com.jallelor.sdk.session

import com.jallelor.sdk.cameray.CameraConfig
import com.jallelor.sdk.codec.CodecSelector
import kotlin.coroutines.Continuation
import kotlin.jvm.functions.Function3

internal class CameraEventHandler : Function3<CameraConfig, CodecSelector, Continuation<Unit>?, Unit> {

    /**
     * Ignores both the camera config and codec; the continuation is never resumed here.
     */
    override fun invoke(config: CameraConfig, codec: CodecSelector, continuation: Continuation<Unit>?) {
        // No-op for this flow
    }
}
