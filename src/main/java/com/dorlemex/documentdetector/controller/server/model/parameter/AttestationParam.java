/*
 * Request body for an attestation call that Gson writes with a fixed version 0 and platform
 * "android", plus the caller's settings and previousAttestation; settings is typed as Object, so
 * its runtime type decides the JSON shape.
 */
package com.dorlemex.documentdetector.controller.server.model.parameter;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class AttestationParam {
    @SerializedName("version")
    private int version = 0;
    @SerializedName("platform")
    private String platform = "android";
    @SerializedName("settings")
    private Object settings;
    @SerializedName("previousAttestation")
    private String previousAttestation;

    public AttestationParam(Object settings, String previousAttestation) {
        this.settings = settings;
        this.previousAttestation = previousAttestation;
    }

    public String getPreviousAttestation() {
        return previousAttestation;
    }
}
