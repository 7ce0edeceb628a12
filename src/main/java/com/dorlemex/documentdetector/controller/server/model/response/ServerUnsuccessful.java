package com.dorlemex.documentdetector.controller.server.model.response;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import java.io.IOException;

import okhttp3.ResponseBody;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import com.google.gson.annotations.SerializedName;

@Keep
public class ServerUnsuccessful {
    @SerializedName("message")
    private String message;

    public ServerUnsuccessful() {
    }

    public ServerUnsuccessful(String message) {
        this.message = message;
    }

    /**
     * A null or empty body, one that is not JSON, or an IOException while reading yields an empty
     * instance with a null message instead of throwing.
     */
    public static ServerUnsuccessful createFromJSON(@Nullable ResponseBody responseBody) {
        try {
            // string() consumes the body; it cannot be read a second time.
            if (responseBody != null) {
                ServerUnsuccessful parsed = new Gson().fromJson(responseBody.string(), ServerUnsuccessful.class);
                if (parsed != null)
                    return parsed;
            }
        } catch (IOException | JsonParseException e) {
            e.printStackTrace();
        }
        return new ServerUnsuccessful();
    }

    public String getMessage() {
        return message;
    }
}
