package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the face server, which can't be had here: one small server on loopback. Its REST
 * side issues session tokens for the partner credential it is given and returns, for an issued
 * and unexpired token, the verification recorded for that token's session, signed with this
 * stand-in's own key (a compact JWS, HMAC-SHA256).
 */
public class FaceServer extends Dispatcher {

    /** What the server keeps of one issued token. */
    static class Session {
        final long expiresAt;
        volatile JsonObject result;

        Session(long expiresAt) {
            this.expiresAt = expiresAt;
        }
    }

    private final MockWebServer server = new MockWebServer();
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final byte[] key = new byte[32];
    private final String credential;
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    /** How long an issued token stays valid. */
    private long tokenLifetimeMillis = 10 * 60_000;

    private FaceServer(String credential) {
        this.credential = credential;
        random.nextBytes(key);
    }

    /**
     * Starts the server on loopback; it issues tokens to callers that present this credential.
     */
    public static FaceServer start(String credential) throws IOException {
        FaceServer face = new FaceServer(credential);
        face.server.setDispatcher(face);
        face.server.start(java.net.InetAddress.getLoopbackAddress(), 0);
        return face;
    }

    public String url() {
        return server.url("/").toString();
    }

    /** The key the verifications are signed with. */
    public byte[] key() {
        return key.clone();
    }

    public void setTokenLifetimeMillis(long millis) {
        tokenLifetimeMillis = millis;
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    /** The session of an issued token that has not expired, else null. */
    Session session(String token) {
        Session session = token == null ? null : sessions.get(token);
        return session != null && System.currentTimeMillis() < session.expiresAt ? session : null;
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath();
        String authorization = request.getHeader("authorization");
        if (path.equals("/authorization-partner") && request.getMethod().equals("POST")) {
            if (!credential.equals(authorization)) {
                return error(401, "Unknown partner credential");
            }
            byte[] bytes = new byte[24];
            random.nextBytes(bytes);
            String token = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
            sessions.put(token, new Session(System.currentTimeMillis() + tokenLifetimeMillis));
            JsonObject out = new JsonObject();
            out.addProperty("token", token);
            return json(200, out);
        }
        if (path.equals("/liveness-jallelor") && request.getMethod().equals("POST")) {
            Session session = session(authorization);
            if (session == null) {
                return error(401, "Unknown or expired token");
            }
            String expireIn = request.getRequestUrl().queryParameter("getExpireIn");
            JsonObject payload = new JsonObject();
            payload.addProperty("token", authorization);
            JsonObject result = session.result;
            if (result == null) {
                payload.addProperty("status", "NO_RESULT");
                payload.addProperty("message", "No session result has been recorded for this token");
            } else {
                payload.addProperty("status", "COMPLETED");
                payload.add("result", result);
            }
            long now = System.currentTimeMillis() / 1000;
            payload.addProperty("iat", now);
            payload.addProperty("exp", now + (expireIn == null ? 0 : Long.parseLong(expireIn)));
            JsonObject out = new JsonObject();
            out.addProperty("signedResponse", sign(payload));
            return json(200, out);
        }
        return error(404, "No such call: " + request.getMethod() + " " + path);
    }

    private String sign(JsonObject payload) {
        Base64.Encoder base64 = Base64.getUrlEncoder().withoutPadding();
        String content = base64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8))
                + "." + base64.encodeToString(gson.toJson(payload).getBytes(StandardCharsets.UTF_8));
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return content + "." + base64.encodeToString(mac.doFinal(content.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private MockResponse json(int status, JsonObject body) {
        return new MockResponse().setResponseCode(status)
                .setHeader("Content-Type", "application/json").setBody(gson.toJson(body));
    }

    private MockResponse error(int status, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("message", message);
        return json(status, body);
    }
}
