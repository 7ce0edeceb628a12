/*
 * Transaction response read by Gson, carrying a score, an image URL and a request id.
 */
package com.dorlemex.documentdetector.controller.server.model.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class TransactionResponse {
    /**
     * The JSON key is qualifierScore, not quality; a missing score leaves this primitive at 0.0.
     */
    @SerializedName("qualifierScore")
    private double quality;
    @SerializedName("imageUrl")
    String imageUrl;
    @SerializedName("requestId")
    String requestId;

    public TransactionResponse() {
    }

    public double getQuality() {
        return quality;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getRequestId() {
        return requestId;
    }
}
