/*
 * encodeRequest turns each ClientRequest variant into a JSON object, then into a protobuf Struct
 * through ProtoJsonConverter, and wraps it with the caller's id. decode runs the same path
 * backwards and picks a ServerMessage by the "type" text. Matching replies to requests is left to
 * the caller, which gets the id in each Reply.
 */
package com.jallelor.sdk.encoding

import com.google.protobuf.Value
import com.jallelor.sdk.network.ProtoJsonConverter
import com.jallelor.sdk.network.model.proto.AckMessageOuterClass.AckMessage
import com.jallelor.sdk.results.Payload
import com.jallelor.sdk.results.ClientRequest
import com.jallelor.sdk.results.ServerMessage
import com.jallelor.sdk.utils.Base64Encoder
import org.json.JSONArray
import org.json.JSONObject

/**
 * The stream's wire format. Every socket message is one protobuf AckMessage: `utimes` holds the
 * request id (a reply repeats the id of its request) and `payload` a struct whose "type" names
 * the kind, with the kind's fields beside it. Bytes travel as Base64 text.
 */
internal class ProtocolEncoder {

    /**
     * One request, sent under the given id. An ack is the converter's AckMessage for its count.
     */
    fun encodeRequest(request: ClientRequest, id: Int): ByteArray {
        // The when has no else, so it must cover every ClientRequest variant; an ack returns
        // straight away, because the converter builds its whole AckMessage from time and count,
        // and the id argument goes unused.
        val json = when (request) {
            is ClientRequest.Timestamped ->
                return ProtoJsonConverter.buildAckMessage(request.time, request.count).toByteArray()
            is ClientRequest.SessionPayload -> with(request.attestation) {
                // org.json's put removes a key given null, so a missing public key, signature,
                // frame segments or crop leaves the field out rather than sending null.
                JSONObject().put("type", "start")
                    .put("token", getToken())
                    .put("publicKey", getEncodedPublicKey())
                    .put("signature", getSignature())
                    .put("attestationType", getAttestationType().name)
                    .put("statusCode", getStatusCode())
                    .put("assuranceLevels", JSONArray(getAssuranceLevels().map { it.name }))
                    .put("featureFlags", JSONArray(getFeatureFlags().toList()))
                    .put("keyAliases", JSONArray(getKeyAliases().toList()))
                    .put("params", request.params)
            }
            is ClientRequest.Capture -> JSONObject().put("type", "frame")
                .put("name", request.token)
                .put("index", request.index)
                .put("source", request.lensFacing.name)
                .put("limit", request.orientation)
                .put("codec", request.codec.name)
                .put("priority", request.priority)
                .put("final", request.isFinal)
                .put("segments", request.segments?.let { items -> JSONArray(items.map { segment(it) }) })
                .put("frameType", request.frameType.name)
                .put("crop", request.crop?.let { ProtoJsonConverter.rectToJson(it) })
                .put("timestamp", request.timestamp)
                .put("extra", request.extra)
                .put("data", Base64Encoder.encode(request.data))
            is ClientRequest.Light ->
                JSONObject().put("type", "light").put("light", ProtoJsonConverter.toJson(request.luxData))
            is ClientRequest.Claim -> JSONObject().put("type", "claim").put("token", request.token)
            is ClientRequest.Telemetry -> JSONObject().put("type", "telemetry").put("telemetry", request.json)
        }
        // Every other request goes to text and is rebuilt as a Struct, with the id in utimes;
        // decode hands utimes back as a Reply's last argument.
        return AckMessage.newBuilder()
            .setUtimes(id)
            .setPayload(Value.newBuilder().setStructValue(ProtoJsonConverter.jsonToStruct(json.toString())))
            .build()
            .toByteArray()
    }

    /**
     * One server message: a "reply" (to the request whose id it carries), an "error", an "int"
     * or a "string"; any other kind is Unknown.
     */
    fun decode(bytes: ByteArray): ServerMessage {
        // parseFrom throws InvalidProtocolBufferException on bytes that are not an AckMessage, and
        // nothing here catches it.
        val message = AckMessage.parseFrom(bytes)
        // A payload of another kind gives protobuf's default, empty Struct.
        val json = ProtoJsonConverter.structToJson(message.payload.structValue)
        // Missing fields fall back to org.json defaults of 0, false or empty text, so a reply
        // without a number reports 0; an absent or unlisted type gives Unknown.
        return when (json.optString("type")) {
            "reply" -> ServerMessage.Reply(json.optInt("number"), payload(json.opt("payload")), message.utimes)
            "error" -> ServerMessage.LabeledFlag(json.optInt("number"), json.optBoolean("flag"), json.optString("label"))
            "int" -> ServerMessage.IntValue(json.optInt("value"))
            "string" -> ServerMessage.StringValue(json.optString("text"))
            else -> ServerMessage.Unknown
        }
    }

    /**
     * Only these four runtime types are kept; null, a JSONArray, or a number boxed as anything but
     * Double, such as Integer, becomes EmptyPayload.
     */
    private fun payload(value: Any?): Payload = when (value) {
        is JSONObject -> Payload.JsonPayload(value)
        is String -> Payload.StringPayload(value)
        is Double -> Payload.DoublePayload(value)
        is Boolean -> Payload.BooleanPayload(value)
        else -> Payload.EmptyPayload
    }

    /**
     * One sensor sample as JSON: its id, first and last timestamps, and one entry per sensor keyed
     * by the type's toString, each with a timestamp and its values as doubles.
     */
    private fun segment(sample: com.jallelor.sdk.session.SensorSample): JSONObject {
        val readings = JSONObject()
        // Two sensor types with the same text form share one key, the later entry replacing the
        // earlier.
        sample.sensorData.forEach { (type, reading) ->
            readings.put(type.toString(), JSONObject().put("timestamp", reading.timestamp)
                .put("values", JSONArray(reading.values.map { it.toDouble() })))
        }
        return JSONObject().put("id", sample.sampleId)
            .put("first", sample.firstTimestampMs)
            .put("last", sample.lastTimestampMs)
            .put("readings", readings)
    }
}
