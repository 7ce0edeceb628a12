/*
 * Stores the encoder type in the owner's ENCODER status slot, then signals the owner with a status
 * event.
 */
package com.jallelor.sdk.session

import com.jallelor.sdk.session.CameraInfoProvider.InfoType.ENCODER

internal class EncoderInfoCollector(private val owner: CameraInfoProvider) {
    /**
     * Collect encoder type.
     * @param encoderType Encoder type.
     */
    suspend fun collectEncoderInfo(encoderType: String?) {
        // A null type appears as "Encoder: null".
        owner.statusLines[ENCODER.ordinal] = "Encoder: $encoderType"
        owner.emitStatus("encoderType")
    }
}
