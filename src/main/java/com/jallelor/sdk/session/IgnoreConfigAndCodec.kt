/*
 * Supplies a suspend callback over a camera config and codec selector whose call returns at once,
 * leaving both arguments untouched.
 */
package com.jallelor.sdk.session

import com.jallelor.sdk.cameray.CameraConfig
import com.jallelor.sdk.codec.CodecSelector

internal class IgnoreConfigAndCodec : suspend (CameraConfig, CodecSelector) -> Unit {

    /**
     * Ignores both the camera config and codec.
     */
    override suspend fun invoke(config: CameraConfig, codec: CodecSelector) {
        // No-op for this flow
    }
}
