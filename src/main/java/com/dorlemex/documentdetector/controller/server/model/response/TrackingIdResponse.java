/*
 * Response holding a single trackingId string; getTrackingId returns null if the key was missing.
 */
package com.dorlemex.documentdetector.controller.server.model.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class TrackingIdResponse {
    @SerializedName("trackingId")
    private String trackingId;

    public String getTrackingId() {
        return trackingId;
    }
}
