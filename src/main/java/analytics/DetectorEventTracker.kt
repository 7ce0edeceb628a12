/*
 * Builds one shared tracker that numbers every analytics event and, only when analytics use is
 * enabled, sends it through the analytics client. The first obtain call creates the tracker from
 * the activity and detector settings, and getCurrent returns that instance, or null before obtain
 * has run. Each onEvent call bumps the inherited counter, then packs the count, the event and
 * fixed identity fields into an EventPayload. The client id comes from the issuer claim inside the
 * mobile token.
 */
package analytics

import android.util.Base64
import com.dorlemex.documentdetector.DocumentDetectorActivity
import com.dorlemex.documentdetector.input.DocumentDetector
import network.AnalyticsClient
import org.json.JSONObject

/**
 * Track all events of Document Detector
 */
internal class DetectorEventTracker private constructor(
    private val client: AnalyticsClient,
    private val mobileToken: String,
    private val sdkPlatform: String,
    private val appClient: String,
    private val clientId: String,
    private val peopleId: String,
    private val useAnalytics: Boolean
) : EventCounter() {

    override fun onEvent(event: AnalyticsEvent) {
        // Counting first makes order start at 1, so the first event after creation or reset gets
        // order 1 and the third gets 3.
        super.onEvent(event)
        val payload = EventPayload(
            order = getCount(),
            name = event.name,
            type = event.type.name,
            mobileToken = mobileToken,
            sdkPlatform = sdkPlatform,
            appClient = appClient,
            clientId = clientId,
            peopleId = peopleId,
            params = event.params
        )
        // Events are still counted with analytics off, but not sent.
        if (useAnalytics) {
            client.sendEvent(payload)
        }
    }

    companion object {

        private var instance: DetectorEventTracker? = null

        @JvmStatic
        fun obtain(
            documentDetectorActivity: DocumentDetectorActivity,
            documentDetector: DocumentDetector
        ): DetectorEventTracker {
            // Only the first call builds the tracker; later calls return it unchanged and ignore
            // their arguments.
            if(instance == null) {
                // The settings are read, but no server URL is passed to the client
                documentDetector.optionalSettings
                instance = DetectorEventTracker(
                    client = AnalyticsClient.create(
                        context = documentDetectorActivity,
                        serverUrl = null
                    ),
                    mobileToken = documentDetector.mobileToken ?: "",
                    sdkPlatform = documentDetector.processingMode.name,
                    appClient = documentDetectorActivity.applicationContext.packageName,
                    clientId = getClientId(documentDetector.mobileToken),
                    peopleId = documentDetector.personId ?: "",
                    useAnalytics = documentDetector.isUseAnalytics
                )
            }
            return instance!!
        }

        @JvmStatic
        fun getCurrent(): DetectorEventTracker? = instance

        private fun getClientId(mobileToken: String): String {
            // runCatching is inline, so the returns inside leave getClientId itself; any
            // exception, such as a token with no dot, bad Base64 or bad JSON, ends the block and
            // falls through to the empty result below.
            kotlin.runCatching {
                val chunks = mobileToken.split(".")
                val payload = chunks[1]
                val payloadJsonString = String(Base64.decode(payload, Base64.DEFAULT))
                val jsonObject = JSONObject(payloadJsonString)
                return if (jsonObject.has("iss")) {
                    jsonObject.getString("iss")
                } else {
                    ""
                }
            }
            return ""
        }
    }
}
