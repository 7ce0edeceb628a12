package com.jallelor.sdk.config

import android.content.Context
import android.os.Build
import com.jallelor.sdk.core.AttestationType
import org.json.JSONObject

object ClientParams {
    /**
     * The client parameters of a session start, as JSON text: the key it runs under, the
     * attestation asked for, the host app and the device.
     */
    @JvmStatic
    fun buildParams(context: Context, apiKey: String, attestationType: AttestationType): String? =
        JSONObject()
            .put("apiKey", apiKey)
            .put("attestationType", attestationType.name)
            .put("package", context.packageName)
            .put("platform", "android")
            .put("sdkInt", Build.VERSION.SDK_INT)
            .put("model", Build.MODEL)
            .toString()
}
