/*
 * The message and code are set once and never change; getCode lets a caller tell which check
 * refused without parsing the message.
 */
package app.errors;

import failure.Failure;

/**
 * A device check refused the device: its message and its code (100-600, 50 for the integrity
 * service).
 */
public class DetectionError extends Failure {

    private final String message;
    private final int code;

    public DetectionError(String message, int code) {
        this.message = message;
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }
}
