/*
 * Defines each kind of request the client can send: a session payload with attestation and
 * parameters, an encoded Capture with its frame metadata and bytes, and the Light, Timestamped,
 * Claim and Telemetry wrappers. Every field except SessionPayload's is internal, so only this
 * module reads them.
 */
package com.jallelor.sdk.results

import android.graphics.RectF
import com.jallelor.sdk.cameray.LensFacing
import com.jallelor.sdk.codec.CodecScope
import com.jallelor.sdk.core.AttestationInfo
import com.jallelor.sdk.core.FrameType
import com.jallelor.sdk.session.SensorSample
import com.jallelor.sdk.tracking.LuxData
import org.json.JSONObject

/**
 * Sealed, so a when over ClientRequest can cover every variant here without an else branch.
 */
@Suppress("KDocMissingDocumentation")
sealed interface ClientRequest {
    /**
     * Plain classes, not data classes, so equals compares identity, not field values.
     */
    class SessionPayload(val attestation: AttestationInfo, val params: JSONObject) : ClientRequest
    /**
     * Only this module can construct a Capture; segments, crop, timestamp and extra may be null.
     */
    class Capture internal constructor(
        internal val token: String,
        internal val index: Int,
        internal val lensFacing: LensFacing,
        internal val orientation: Int,
        internal val codec: CodecScope,
        internal val priority: Int,
        internal val isFinal: Boolean,
        internal val segments: List<SensorSample>?,
        internal val frameType: FrameType,
        internal val crop: RectF?,
        internal val timestamp: Long?,
        internal val extra: String?,
        internal val data: ByteArray
    ) : ClientRequest
    class Light(internal val luxData: LuxData) : ClientRequest
    /**
     * time and count are stored as given; nothing here checks them.
     */
    class Timestamped(internal val time: Long, internal val count: Int) : ClientRequest
    /**
     * The token may be null.
     */
    class Claim(internal val token: String?) : ClientRequest
    /**
     * The JSONObject is held by reference, so later changes to it show through in this request.
     */
    class Telemetry(internal val json: JSONObject) : ClientRequest
}
