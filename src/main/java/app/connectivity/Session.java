/*
 * sessionId stays null until generateSessionId runs; each call replaces it with a new random UUID.
 */
package app.connectivity;

import java.util.UUID;

/**
 * Id of the running flow, sent with each analytics event.
 */
public final class Session {

    public static String sessionId;

    private Session() {
    }

    public static void generateSessionId() {
        sessionId = UUID.randomUUID().toString();
    }
}
