/*
 * Single-field request body that Gson writes as a "contentType" key holding the value given to the
 * constructor.
 */
package com.dorlemex.documentdetector.controller.server.model.parameter;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class UploadImageParam {
    @SerializedName("contentType")
    private String contentType;

    public UploadImageParam(String contentType) {
        this.contentType = contentType;
    }
}
