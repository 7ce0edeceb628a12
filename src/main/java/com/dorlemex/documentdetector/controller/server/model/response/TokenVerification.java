package com.dorlemex.documentdetector.controller.server.model.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class TokenVerification {
    @SerializedName("status")
    private String status;
    @SerializedName("message")
    private String message;

    public String getMessage() {
        return message;
    }

    /**
     * True only for the exact, case-sensitive status "VALID"; any other text, or none, counts as invalid.
     */
    public boolean isValid() {
        return "VALID".equals(status);
    }
}
