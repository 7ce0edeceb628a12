/*
 * Delivery is fire-and-forget. sendEvent serializes the payload on the caller's thread and queues
 * the POST on one background thread, so events go out in call order.
 */
package network

import analytics.EventPayload
import android.content.Context
import com.google.gson.Gson
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.Executors

/**
 * Sends analytics events to the collector as JSON, one at a time, off the caller's thread. With
 * no server URL given, the collector's address is the setting documentdetector.analytics.url (a
 * system property); with neither, events are not sent.
 */
internal class AnalyticsClient private constructor(private val serverUrl: String?) {

    private val http = OkHttpClient()
    private val executor = Executors.newSingleThreadExecutor()
    private val gson = Gson()

    fun sendEvent(payload: EventPayload) {
        // With no URL, it returns before the payload is serialized.
        val url = serverUrl ?: return
        val body = gson.toJson(payload).toRequestBody("application/json; charset=utf-8".toMediaType())
        executor.execute {
            // Any failure is swallowed, with no retry; close() releases the response.
            runCatching {
                http.newCall(Request.Builder().url(url).post(body).build()).execute().close()
            }
        }
    }

    companion object {
        /**
         * An explicit serverUrl wins; the system property is read only when it is null.
         */
        fun create(context: Context, serverUrl: String?): AnalyticsClient =
            AnalyticsClient(serverUrl ?: System.getProperty("documentdetector.analytics.url"))
    }
}
