/*
 * Connects one face session to the stream server over an OkHttp WebSocket, turns its owner's calls
 * into protocol requests and turns server messages back into outcomes. Every send goes through
 * request, which takes the live connection and hands the request to the ProtocolChannel while
 * holding a lock on the channel. onMessage takes the same lock to feed received bytes in, so sends
 * and received messages never interleave. Server errors and scores are routed by message class
 * through the dispatcher built here, while replies reach the callback passed with their request.
 * connectStreamer must run before any send, and sendClose ends the socket, after which sends
 * throw. Opened, SessionStarted and Scored go to the owner's onOutcome; Completed, TimedOut,
 * Failed and Closed go to its onTimeout.
 */
package com.jallelor.sdk.network

import android.content.Context
import android.graphics.RectF
import com.jallelor.sdk.cameray.LensFacing
import com.jallelor.sdk.chain.FlashColors
import com.jallelor.sdk.chain.RendererConfig
import com.jallelor.sdk.codec.CodecConfig
import com.jallelor.sdk.codec.CodecScope
import com.jallelor.sdk.config.AssuranceLevel
import com.jallelor.sdk.config.SessionProfile
import com.jallelor.sdk.config.GenuinePresenceSettings
import com.jallelor.sdk.core.AttestationInfo
import com.jallelor.sdk.core.CallbackHandle
import com.jallelor.sdk.core.FaceDetectionProfile
import com.jallelor.sdk.core.FrameType
import com.jallelor.sdk.core.exception.JalleLorException
import com.jallelor.sdk.core.exception.NetworkException
import com.jallelor.sdk.encoding.ProtocolEncoder
import com.jallelor.sdk.encoding.TokenBuilder
import com.jallelor.sdk.frame.FrameSettings
import com.jallelor.sdk.frame.MessageDispatcher
import com.jallelor.sdk.frames.SentBytesCounter
import com.jallelor.sdk.protocol.ProtocolChannel
import com.jallelor.sdk.public_.WebSocketConnection
import com.jallelor.sdk.result.Outcome
import com.jallelor.sdk.results.Payload
import com.jallelor.sdk.results.ClientRequest
import com.jallelor.sdk.results.ServerMessage
import com.jallelor.sdk.session.ConnectionConfig
import com.jallelor.sdk.session.SensorSample
import com.jallelor.sdk.state2.Streamer
import com.jallelor.sdk.tracking.TrackingExpressions
import com.jallelor.sdk.tracking.LuxData
import kotlin.reflect.KClass
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import org.json.JSONObject

/**
 * The socket of one face session. It connects to the stream server, sends the session start,
 * frames, telemetry and light data as protocol requests, claims the result with the last frame,
 * and hands what comes back to its owner as outcomes. Frames and the claim await a reply; one
 * that does not come within the connection's timeout ends the session as a claim timeout.
 */
internal class SocketSession(
    private val context: Context,
    private val url: String,
    private val token: String,
    private val config: ConnectionConfig,
    private val owner: Streamer,
    private val limiter: SentBytesCounter?
) : WebSocketListener() {

    /**
     * LabeledFlag messages end the session as a failure whose text joins label and number, so
     * label "Expired" with number 4 gives "Expired (4)". IntValue messages become a Scored
     * outcome, with the integer widened to a double. The map is keyed by message class, so each
     * type has at most one handler.
     */
    private val channel = ProtocolChannel(
        config, TimeoutForwarder(this), ProtocolEncoder(), TokenBuilder(), MessageDispatcher(hashMapOf<KClass<out ServerMessage>, (ServerMessage) -> Unit>(
            ServerMessage.LabeledFlag::class to { message ->
                val error = message as ServerMessage.LabeledFlag
                fail(NetworkException(context, "${error.label} (${error.number})"))
            },
            ServerMessage.IntValue::class to { message -> owner.onOutcome(Outcome.Scored((message as ServerMessage.IntValue).getValue().toDouble())) }
        ))
    )

    /** Lens and orientation of the frames that follow. */
    private val frame = FrameSettings()

    /**
     * Read on OkHttp's threads and on the caller's. It is null before connectStreamer and after
     * sendClose, and request throws in both cases.
     */
    @Volatile
    private var connection: WebSocketConnection? = null

    /**
     * Index of the next frame, counting from 0 in send order; only sendVideo changes it.
     */
    private var frames = 0

    /** The priority the host asks for, sent with each frame. */
    @Volatile
    var priority = 0

    fun connectStreamer() {
        // connect runs inside also, before the result is stored in connection. This object is the
        // listener, so onOpen, onMessage and the other callbacks report here.
        connection = ApiClient.createConnection(url, context, config).also { it.connect(this) }
    }

    fun sendSessionStart(info: AttestationInfo) {
        // The params JSON carries the token and the attestation type, and is sent together with
        // the attestation info.
        val params = ProtoJsonConverter.buildParamsJson(context, token, info.getAttestationType())
        // The reply must carry a JSON payload, because the cast fails on any other kind. Its JSON
        // becomes the SessionProfile handed to the owner as SessionStarted.
        request(ClientRequest.SessionPayload(info, params)) { reply ->
            owner.onOutcome(Outcome.SessionStarted(profile((reply.payload as Payload.JsonPayload).getJson())))
        }
    }

    fun setFrameSource(lensFacing: LensFacing, orientation: Int) {
        // The stored lens and orientation apply to every later sendVideo until they are set again.
        frame.setSourceAndOrientation(lensFacing, orientation)
    }

    /**
     * Sends one encoded frame; after the last one, claims the session's result.
     */
    fun sendVideo(
        data: ByteArray, timestamp: Long, segments: List<SensorSample>?, crop: RectF?, extra: String,
        encoding: CodecScope, type: FrameType, last: Boolean
    ) {
        // A frame with no source set is sent as front-facing. frames++ gives this frame its index,
        // so the first frame is 0 and the second is 1. The channel encrypts the payload with the
        // token and the last flag before the request is built.
        request(ClientRequest.Capture(token, frames++, frame.source ?: LensFacing.FRONT, frame.orientation, encoding,
            priority, last, segments, type, crop, timestamp, extra, channel.encryptPayload(data, last, token)),
            FrameReplyCallback)
        // The claim is sent right after the last frame on the same socket. Its JSON reply is
        // wrapped in a CallbackHandle and passed to the owner as Completed through onTimeout.
        if (last) {
            request(ClientRequest.Claim(token)) { reply ->
                owner.onTimeout(Outcome.Completed(CallbackHandle((reply.payload as Payload.JsonPayload).getJson())))
            }
        }
    }

    /**
     * Telemetry and light data pass no callback, so nothing here acts on a reply to them.
     */
    fun sendTelemetry(json: JSONObject) = request(ClientRequest.Telemetry(json), null)

    fun sendLuxData(luxData: LuxData) = request(ClientRequest.Light(luxData), null)

    /**
     * Closes the socket; the server takes a reason as the session's cancel.
     */
    fun sendClose(reason: String?) {
        // The reply timer is cancelled first, so a reply still awaited cannot end the closed
        // session as TimedOut.
        channel.cancelReplyTimer()
        connection?.close(reason)
        // Cleared so that later sends throw NetworkException instead of writing to a closed
        // socket.
        connection = null
    }

    /** An awaited reply did not come in time. */
    fun onTimeout(token: String?) {
        // Every timeout ends the session the same way, whichever request it was waiting on.
        owner.onTimeout(Outcome.TimedOut)
    }

    /** Requests and replies pass the channel one at a time, as its pending replies are not shared-safe. */
    private fun request(request: ClientRequest, callback: ((ServerMessage.Reply) -> Unit)?) {
        // The connection is read once, into a local, so a concurrent sendClose cannot null it
        // between the check and the use.
        val sink = connection ?: throw NetworkException(context, "Socket not connected")
        // fail is passed as the error path, so a failed send reaches the owner as Failed.
        synchronized(channel) { channel.sendRequest(request, sink, limiter, callback, ::fail) }
    }

    private fun fail(e: Exception) {
        // A JalleLorException passes through unchanged; any other exception is wrapped in a
        // NetworkException that keeps its message.
        owner.onTimeout(Outcome.Failed(e as? JalleLorException ?: NetworkException(context, e.message)))
    }

    /**
     * name and level are required: getString throws when either is missing, and valueOf throws on
     * a level with no matching AssuranceLevel. The recording profile's scope is required the same
     * way. Other sections fall back to empty objects. description and tag become null when absent,
     * title takes the library's default, and the three flags become false.
     */
    private fun profile(json: JSONObject) = SessionProfile(
        json.getString("name"),
        GenuinePresenceSettings(section(json, "importance")),
        FlashColors(section(json, "message")),
        json.optString("description", null),
        json.optString("title"),
        TrackingExpressions(section(json, "prompt")),
        AssuranceLevel.valueOf(json.getString("level")),
        CodecConfig(CodecScope.valueOf(section(json, "recordingProfile").getString("scope"))),
        RendererConfig(section(json, "trackingProfile")),
        FaceDetectionProfile(section(json, "faceDetectionProfile")),
        json.optString("tag", null),
        json.optBoolean("isEnabled"),
        json.optBoolean("isVisible"),
        json.optBoolean("isRequired"),
        null
    )

    /**
     * optJSONObject gives null when the key is missing or holds no object; the empty object lets
     * each settings type build from nothing.
     */
    private fun section(json: JSONObject, name: String) = json.optJSONObject(name) ?: JSONObject()

    override fun onOpen(webSocket: WebSocket, response: Response) {
        owner.onOutcome(Outcome.Opened)
    }

    override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
        // Only binary messages are handled, because WebSocketListener's text callback does nothing
        // by default. This holds the same lock as request, so a message is processed between
        // sends, never during one.
        synchronized(channel) { channel.receive(bytes.toByteArray(), ::fail) }
    }

    /** The server closed the session. */
    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
        // Answering the server's close with the normal code completes the closing handshake before
        // the owner hears Closed.
        webSocket.close(1000, null)
        owner.onTimeout(Outcome.Closed)
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        // A throwable with no message is reported by its simple class name.
        fail(NetworkException(context, t.message ?: t.javaClass.simpleName))
    }

    companion object {
        /**
         * What the reply to a frame triggers: nothing more, as its arrival has already stopped or
         * restarted the reply timeout.
         */
        fun onFrameReply() {
        }
    }
}
