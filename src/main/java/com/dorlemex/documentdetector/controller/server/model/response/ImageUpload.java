/*
 * Response wrapper around the JSON object under "body"; getBody returns null when that key is
 * missing.
 */
package com.dorlemex.documentdetector.controller.server.model.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class ImageUpload {
    @SerializedName("body")
    private ImageUploadBody body;

    public ImageUpload() {
    }

    public ImageUploadBody getBody() {
        return body;
    }
}
