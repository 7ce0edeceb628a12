/*
 * Document-quality response filled by Gson. imageScore is a primitive double, so an absent score
 * reads as 0.0. isQualityOk is kept as text rather than a boolean.
 */
package com.dorlemex.documentdetector.controller.server.model.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class DocumentQuality {
    @SerializedName("imageScore")
    private double imageScore;
    @SerializedName("imageUrl")
    private String imageUrl;
    @SerializedName("documentType")
    private String documentType;
    @SerializedName("isQualityOk")
    private String isQualityOk;

    public DocumentQuality() {
    }

    public double getImageScore() {
        return imageScore;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Reads the value from the JSON key documentType.
     */
    public String getType() {
        return documentType;
    }

    public String isQualityOk() {
        return isQualityOk;
    }
}
