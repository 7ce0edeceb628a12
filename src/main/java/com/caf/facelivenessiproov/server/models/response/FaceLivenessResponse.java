/*
 * Gson fills signedResponse from the matching JSON key and leaves it null when the key is absent;
 * @Keep stops shrinking from renaming the field that Gson sets by reflection.
 */
package com.caf.facelivenessiproov.server.models.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * The session's liveness verification as the service signed it (a compact JWS: header, payload
 * and signature, each Base64url).
 */
@Keep
public class FaceLivenessResponse {
    @SerializedName("signedResponse")
    private String signedResponse;

    public String getSignedResponse() {
        return signedResponse;
    }
}
