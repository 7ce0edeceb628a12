/*
 * Attestation response filled by Gson; it has no setters or explicit constructor, so Gson sets
 * attestation, customerHash and requestId reflectively, and any missing key stays null.
 */
package com.dorlemex.documentdetector.controller.server.model.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class AttestationVerification {

    @SerializedName("attestation")
    private String attestation;
    @SerializedName("customerHash")
    private String customerHash;
    @SerializedName("requestId")
    private String requestId;

    public String getAttestation() {
        return attestation;
    }

    public String getCustomerHash() {
        return customerHash;
    }

    public String getRequestId() {
        return requestId;
    }
}
