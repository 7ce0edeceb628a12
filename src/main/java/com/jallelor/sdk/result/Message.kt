/*
 * Defines a closed set of message kinds, each a subclass of Message carrying its own payload, so a
 * when over a Message can cover every case without an else branch.
 */
package com.jallelor.sdk.result

import com.jallelor.sdk.core.exception.JalleLorException
import com.jallelor.sdk.core.AttestationInfo
import com.jallelor.sdk.cameray.LensFacing
import com.jallelor.sdk.Canceler
import com.jallelor.sdk.tracking.LuxData
import org.json.JSONObject

sealed class Message {
    /**
     * Connect carries no data, so it is one shared object compared by identity.
     */
    object Connect : Message()
    data class ClientStart(val clientStartPacket: AttestationInfo) : Message()
    data class SendTelemetry(val telemetryData: JSONObject) : Message()
    data class SendLuxData(val luxData: LuxData) : Message()
    /**
     * Fully qualified because this nested VideoFrame shadows com.jallelor.sdk.result.VideoFrame
     * within Message.
     */
    data class VideoFrame(val videoData: com.jallelor.sdk.result.VideoFrame) : Message()
    /**
     * The orientation is a bare Int, and nothing here limits its range.
     */
    data class CameraSettings(val lensFacing: LensFacing, val orientation: Int) : Message()
    data class SendClaimAbort(val cause: JalleLorException) : Message()
    data class SendClaimCanceled(val canceler: Canceler) : Message()
}
