/*
 * Gson sets token by reflection from the token key; it stays null when the key is absent.
 */
package com.caf.facelivenessiproov.server.models.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * The session token that the service issued; a face session starts with it.
 */
@Keep
public class TokenLivenessResponse {
    @SerializedName("token")
    private String token;

    public String getToken() {
        return token;
    }
}
