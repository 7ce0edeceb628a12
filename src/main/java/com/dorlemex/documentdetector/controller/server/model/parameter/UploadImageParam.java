package com.dorlemex.documentdetector.controller.server.model.parameter;

import androidx.annotation.Keep;

import t8.SerializedName;

/**
 * Only contentType is sent; no image data travels in this body.
 */
@Keep
public class UploadImageParam {
    @SerializedName("contentType")
    private String contentType;

    public UploadImageParam(String contentType) {
        this.contentType = contentType;
    }
}
