/*
 * Converts between org.json trees and protobuf Struct/Value trees in both directions, recursing
 * through nested objects and arrays, and builds a few JSON and proto payloads for the network
 * layer. jsonToStruct and jsonArrayToValue map each JSON element to a Value by its runtime type,
 * while structToJson and listValueToJson map each Value back by its kind case. The object holds no
 * state, so its methods can be called in any order.
 */
package com.jallelor.sdk.network

import android.content.Context
import android.graphics.RectF
import com.google.protobuf.ListValue
import com.google.protobuf.NullValue
import com.google.protobuf.Struct
import com.google.protobuf.Value
import com.jallelor.sdk.config.ClientParams
import com.jallelor.sdk.core.AttestationType
import com.jallelor.sdk.network.model.proto.AckMessageOuterClass
import com.jallelor.sdk.tracking.LuxData
import org.json.JSONArray
import org.json.JSONObject

internal object ProtoJsonConverter {

    @JvmStatic
    fun jsonToStruct(json: String): Struct {
        val builder = Struct.newBuilder()
        val obj = JSONObject(json)
        for (key in obj.keys()) {
            // Any value that is not a number, boolean, string, object, array or JSONObject.NULL is
            // skipped by continue, so that key is left out of the Struct.
            when (val value = obj.get(key)) {
                is Number -> builder.putFields(key, numberValue(value))
                is Boolean -> builder.putFields(key, boolValue(value))
                is String -> builder.putFields(key, stringValue(value))
                is JSONObject -> builder.putFields(key, jsonObjectToValue(value))
                is JSONArray -> builder.putFields(key, jsonArrayToValue(value))
                JSONObject.NULL -> builder.putFields(key, nullValue())
                else -> continue
            }
        }
        return builder.build()
    }

    @JvmStatic
    fun structToJson(struct: Struct): JSONObject {
        val json = JSONObject()
        for ((key, value) in struct.fieldsMap) {
            when (value.kindCase) {
                // Every number comes back as a Double, so an integer 3 sent through jsonToStruct
                // returns as 3.0 here.
                Value.KindCase.NUMBER_VALUE -> json.put(key, value.numberValue)
                Value.KindCase.STRING_VALUE -> json.put(key, value.stringValue)
                Value.KindCase.BOOL_VALUE -> json.put(key, value.boolValue)
                Value.KindCase.STRUCT_VALUE -> json.put(key, structToJson(value.structValue))
                Value.KindCase.LIST_VALUE -> json.put(key, listValueToJson(value.listValue))
                // A Value with no kind set is written as JSON null, the same as an explicit null.
                Value.KindCase.NULL_VALUE, Value.KindCase.KIND_NOT_SET -> json.put(key, JSONObject.NULL)
                else -> continue
            }
        }
        return json
    }

    @JvmStatic
    fun toJson(luxData: LuxData): JSONObject {
        val json = JSONObject()
        // LuxJsonWriter.putFrameResult fills this new object in place and the same object is
        // returned.
        LuxJsonWriter.putFrameResult(json, luxData)
        return json
    }

    /**
     * The !! throws NullPointerException if buildParams returns null, and the JSONObject
     * constructor throws JSONException if the string is not a valid JSON object.
     */
    @JvmStatic
    fun buildParamsJson(context: Context, apiKey: String, attestationType: AttestationType): JSONObject =
        JSONObject(ClientParams.buildParams(context, apiKey, attestationType)!!)

    @JvmStatic
    fun buildAckMessage(kmsTimestamp: Long, utimes: Int): AckMessageOuterClass.AckMessage {
        // The timestamp is stored as a double under "received". That Struct is then wrapped in a
        // Value, which becomes the payload next to utimes.
        val valueStruct = Struct.newBuilder()
            .putFields("received", Value.newBuilder().setNumberValue(kmsTimestamp.toDouble()).build())
            .build()
        val value = Value.newBuilder().setStructValue(valueStruct).build()
        return AckMessageOuterClass.AckMessage.newBuilder()
            .setUtimes(utimes)
            .setPayload(value)
            .build()
    }

    @JvmStatic
    fun rectToJson(rect: RectF): JSONArray = JSONArray().apply {
        put(rect.left.toDouble())
        put(rect.top.toDouble())
        put(rect.width().toDouble())
        put(rect.height().toDouble())
    }

    private fun jsonArrayToValue(array: JSONArray): Value {
        val list = mutableListOf<Value>()
        for (i in 0 until array.length()) {
            val value = when (val element = array.get(i)) {
                is Number -> numberValue(element)
                is Boolean -> boolValue(element)
                is String -> stringValue(element)
                is JSONObject -> jsonObjectToValue(element)
                is JSONArray -> jsonArrayToValue(element)
                JSONObject.NULL -> nullValue()
                else -> continue
            }
            list += value
        }
        return Value.newBuilder().setListValue(ListValue.newBuilder().addAllValues(list)).build()
    }

    /**
     * A nested object is serialized to a string and parsed again by jsonToStruct, which adds one
     * extra serialize and parse for each level of nesting.
     */
    private fun jsonObjectToValue(json: JSONObject): Value =
        Value.newBuilder().setStructValue(jsonToStruct(json.toString())).build()

    private fun listValueToJson(list: ListValue): JSONArray = JSONArray().apply {
        // An empty list still gives an empty JSONArray; this check only skips the loop.
        if (list.valuesList.isNotEmpty()) {
            // Each element is read as its own kind.
            for (value in list.valuesList) {
                when (value.kindCase) {
                    Value.KindCase.NUMBER_VALUE -> put(value.numberValue)
                    Value.KindCase.STRING_VALUE -> put(value.stringValue)
                    Value.KindCase.BOOL_VALUE -> put(value.boolValue)
                    Value.KindCase.STRUCT_VALUE -> put(structToJson(value.structValue))
                    Value.KindCase.LIST_VALUE -> put(listValueToJson(value.listValue))
                    Value.KindCase.NULL_VALUE, Value.KindCase.KIND_NOT_SET -> put(JSONObject.NULL)
                    else -> continue
                }
            }
        }
    }

    private fun numberValue(value: Number): Value =
        Value.newBuilder().setNumberValue(value.toDouble()).build()

    private fun stringValue(value: String): Value =
        Value.newBuilder().setStringValue(value).build()

    private fun boolValue(value: Boolean): Value =
        Value.newBuilder().setBoolValue(value).build()

    private fun nullValue(): Value =
        Value.newBuilder().setNullValue(NullValue.NULL_VALUE).build()
}
