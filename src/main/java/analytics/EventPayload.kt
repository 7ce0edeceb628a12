/*
 * Packs one analytics event into a single map stored under the JSON key "event", mixing caller
 * values with fixed SDK and platform fields.
 */
package analytics

import app.connectivity.Session
import com.google.gson.annotations.SerializedName

internal class EventPayload(
    order: Int,
    name: String,
    type: String,
    mobileToken: String,
    sdkPlatform: String,
    appClient: String,
    clientId: String,
    peopleId: String,
    params: Map<String, Any>
) {

    /**
     * The map is built once at construction, so it holds the session id current when the payload
     * is created.
     */
    @SerializedName("event")
    private val event: Map<String, Any> = mapOf(
        "order" to order,
        "name" to name,
        "type" to type,
        "mobileToken" to mobileToken,
        "sdkName" to "Document Detector",
        "sdkVersion" to "7.2.5",
        "sdkPlatform" to sdkPlatform,
        "so" to "ANDROID",
        "appClient" to appClient,
        "clientId" to clientId,
        "peopleId" to peopleId,
        "sessionId" to Session.sessionId,
        "params" to params
    )
}
