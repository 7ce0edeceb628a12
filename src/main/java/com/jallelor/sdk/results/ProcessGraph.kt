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
 * Sealed, so a when over ProcessGraph can cover every variant here without an else branch.
 */
@Suppress("KDocMissingDocumentation")
sealed interface ProcessGraph {
    /**
     * Plain classes, not data classes, so equals compares identity, not field values.
     */
    class SessionPayload(val session: AttestationInfo, val payload: JSONObject) : ProcessGraph
    /**
     * Only this module can construct a Capture; items, bounds, timestamp and label may be null.
     */
    class Capture internal constructor(
        internal val name: String,
        internal val index: Int,
        internal val source: LensFacing,
        internal val limit: Int,
        internal val type: CodecScope,
        internal val priority: Int,
        internal val enabled: Boolean,
        internal val items: List<SensorSample>?,
        internal val result: FrameType,
        internal val bounds: RectF?,
        internal val timestamp: Long?,
        internal val label: String?,
        internal val data: ByteArray
    ) : ProcessGraph
    class CaptureWrapper(internal val wrapped: LuxData) : ProcessGraph
    class Timestamped(internal val time: Long, internal val count: Int) : ProcessGraph
    class TokenHolder(internal val token: String?) : ProcessGraph
    class JsonHolder(internal val json: JSONObject) : ProcessGraph
}
