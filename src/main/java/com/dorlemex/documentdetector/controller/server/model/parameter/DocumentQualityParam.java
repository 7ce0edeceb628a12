/*
 * Request body for a document-quality check that names an uploaded image by bucket and key. bucket
 * and key are final and set once by either constructor. expectedDocument and peopleId can come
 * from the four-argument constructor or be set later through their setters, as long as that
 * happens before the object is serialized.
 */
package com.dorlemex.documentdetector.controller.server.model.parameter;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class DocumentQualityParam {
    @SerializedName("bucket")
    private final String bucket;
    @SerializedName("key")
    private final String key;

    @SerializedName("expectedDocument")
    private String expectedDocument;
    @SerializedName("peopleId")
    private String peopleId;

    /**
     * Leaves expectedDocument and peopleId null, so with Gson's defaults those keys are omitted
     * from the JSON.
     */
    public DocumentQualityParam(String bucket, String key) {
        this.bucket = bucket;
        this.key = key;
    }

    public DocumentQualityParam(String bucket, String key, String expectedDocument, String peopleId) {
        this.bucket = bucket;
        this.key = key;
        this.expectedDocument = expectedDocument;
        this.peopleId = peopleId;
    }

    public String getBucket() {
        return bucket;
    }

    public String getExpectedDocument() {
        return expectedDocument;
    }

    public String getKey() {
        return key;
    }

    public String getPeopleId() {
        return peopleId;
    }

    public void setExpectedDocument(String expectedDocument) {
        this.expectedDocument = expectedDocument;
    }

    public void setPeopleId(String peopleId) {
        this.peopleId = peopleId;
    }
}
