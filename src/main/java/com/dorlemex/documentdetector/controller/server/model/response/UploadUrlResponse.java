/*
 * Holds four string values exactly as Gson sets them; @Keep stops shrinking from renaming the
 * fields that reflection reaches.
 */
package com.dorlemex.documentdetector.controller.server.model.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * No setters; every field comes only from deserialization and is null when its key is missing.
 */
@Keep
public class UploadUrlResponse {
    @SerializedName("bucket")
    private String bucket;
    @SerializedName("key")
    private String key;
    @SerializedName("putUrl")
    private String putUrl;
    @SerializedName("requestId")
    private String requestId;

    /**
     * Gson can build the object through this no-argument constructor before it sets the fields.
     */
    public UploadUrlResponse() {
    }

    public String getBucket() {
        return bucket;
    }

    public String getKey() {
        return key;
    }

    public String getPutUrl() {
        return putUrl;
    }

    public String getRequestId() {
        return requestId;
    }
}
