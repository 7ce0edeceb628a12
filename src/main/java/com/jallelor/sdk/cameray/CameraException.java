package com.jallelor.sdk.cameray;

/**
 * A camera could not be listed, described or opened.
 */
public class CameraException extends Exception {
    public enum CameraErrorCode {
        CAMERA_ERROR
    }

    private final CameraErrorCode code;

    public CameraException(CameraErrorCode code, String message) {
        super(message);
        this.code = code;
    }

    public final CameraErrorCode getCode() {
        return code;
    }
}
