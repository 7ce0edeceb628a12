/*
 * Response that wraps a DocumentRetrievedOcr under "retrievedOcr"; both types are Serializable, so
 * the result can pass through Java serialization.
 */
package com.dorlemex.documentdetector.controller.server.model.response;

import java.io.Serializable;

import app.security.StringDecoder;

import com.google.gson.annotations.SerializedName;

public class RetrievedOcrResponse implements Serializable {

    /**
     * Computed once when the class loads. Because it is static, Gson and Java serialization both
     * leave it out.
     */
    public static final String label = StringDecoder.decodeString(-5453168231753927231L);
    @SerializedName("retrievedOcr")
    private DocumentRetrievedOcr retrievedOcr;

    public DocumentRetrievedOcr getRetrievedOcr() {
        return retrievedOcr;
    }
}
