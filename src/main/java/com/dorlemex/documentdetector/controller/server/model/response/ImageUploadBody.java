/*
 * Contents of the "body" object inside ImageUpload: an uploadUrl, a getUrl, a requestId and a
 * message, all kept as the strings the server sent.
 */
package com.dorlemex.documentdetector.controller.server.model.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class ImageUploadBody {
    @SerializedName("getUrl")
    private String getUrl;
    @SerializedName("message")
    private String message;
    @SerializedName("requestId")
    private String requestId;
    @SerializedName("uploadUrl")
    private String uploadUrl;

    public ImageUploadBody() {
    }

    /**
     * Getter for the field named getUrl, which is why the prefix appears twice.
     */
    public String getGetUrl() {
        return getUrl;
    }

    public String getMessage() {
        return message;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }
}
