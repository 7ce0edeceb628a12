package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Stand-in for the document backend, which can't be had here: a small server on loopback. It
 * issues upload URLs with fresh keys, keeps the bytes put there and serves them back, and scores
 * an uploaded image by the spread of its pixels' luminance. Its classifier and OCR are plain
 * stand-ins: the classifier agrees with the document the client expects, and OCR fills in only
 * the type and the file names it was sent.
 */
public class DocumentBackend extends Dispatcher {

    /** Least score for which the backend calls an image's quality ok. */
    public static final double QUALITY_THRESHOLD = 1.8;

    private final MockWebServer server = new MockWebServer();
    private final Gson gson = new Gson();
    private final Map<String, String> contentTypes = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Status of the next answers to upload URL requests, such as 503 to refuse them. */
    private final java.util.Deque<Integer> refusals = new java.util.concurrent.ConcurrentLinkedDeque<>();

    public static DocumentBackend start() throws IOException {
        DocumentBackend backend = new DocumentBackend();
        backend.server.setDispatcher(backend);
        backend.server.start(java.net.InetAddress.getLoopbackAddress(), 0);
        return backend;
    }

    public String url() {
        return server.url("/").toString();
    }

    public MockWebServer server() {
        return server;
    }

    public byte[] file(String key) {
        return files.get(key);
    }

    public void refuseNextUpload(int status) {
        refusals.add(status);
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath();
        if (path.startsWith("/files/")) {
            return file(request, path.substring("/files/".length()));
        }
        String token = request.getHeader("authorization");
        if (token == null || token.isEmpty()) {
            return error(401, "Missing authorization");
        }
        String body = request.getBody().clone().readUtf8();
        String signature = request.getHeader("signature");
        if (signature != null && !body.isEmpty() && !signature.equals(sign(token, body))) {
            return error(401, "Invalid signature");
        }
        JsonObject in = body.isEmpty() ? new JsonObject() : gson.fromJson(body, JsonObject.class);
        JsonObject out = new JsonObject();
        switch (request.getMethod() + " " + path) {
            case "GET /token":
                boolean valid = token.split("\\.").length == 3;
                out.addProperty("status", valid ? "VALID" : "INVALID");
                out.addProperty("message", valid ? "Token accepted" : "Token is not a JWT");
                return json(200, out);
            case "POST /upload-url":
                if (!refusals.isEmpty()) {
                    return error(refusals.poll(), "Upload refused");
                }
                String key = newKey(in);
                out.addProperty("bucket", "documents");
                out.addProperty("key", key);
                out.addProperty("putUrl", fileUrl(key));
                out.addProperty("requestId", UUID.randomUUID().toString());
                return json(200, out);
            case "POST /image-upload":
                if (!refusals.isEmpty()) {
                    return error(refusals.poll(), "Upload refused");
                }
                String imageKey = newKey(in);
                JsonObject upload = new JsonObject();
                upload.addProperty("uploadUrl", fileUrl(imageKey));
                upload.addProperty("getUrl", fileUrl(imageKey) + "?expireIn=" + url.queryParameter("getExpireIn"));
                upload.addProperty("requestId", UUID.randomUUID().toString());
                upload.addProperty("message", "Upload URL issued");
                out.add("body", upload);
                return json(200, out);
            case "POST /quality":
            case "POST /transaction":
                byte[] image = in.has("key") ? files.get(in.get("key").getAsString()) : null;
                if (image == null) {
                    return error(404, "Nothing was uploaded under this key");
                }
                Double score = score(image);
                if (score == null) {
                    return error(422, "The file is not an image");
                }
                String imageUrl = fileUrl(in.get("key").getAsString());
                if (path.equals("/quality")) {
                    out.addProperty("imageScore", score);
                    out.addProperty("imageUrl", imageUrl);
                    out.add("documentType", in.get("expectedDocument"));
                    out.addProperty("isQualityOk", String.valueOf(score >= QUALITY_THRESHOLD));
                } else {
                    out.addProperty("qualifierScore", score);
                    out.addProperty("imageUrl", imageUrl);
                    out.addProperty("requestId", UUID.randomUUID().toString());
                }
                return json(200, out);
            case "POST /ocr":
                JsonObject ocr = new JsonObject();
                ocr.add("type", in.get("type"));
                JsonObject images = in.getAsJsonObject("images");
                if (images != null) {
                    ocr.add("filenameFront", images.get("front"));
                    ocr.add("filenameBack", images.get("back"));
                }
                out.add("retrievedOcr", ocr);
                return json(200, out);
            case "POST /attestation":
                out.addProperty("attestation", UUID.randomUUID().toString());
                out.addProperty("customerHash", sha256(token));
                out.addProperty("requestId", UUID.randomUUID().toString());
                return json(200, out);
            case "POST /tracking-id":
                String person = (in.has("cpf") ? in.get("cpf").getAsString() : "") + ":"
                        + (in.has("name") ? in.get("name").getAsString() : "");
                out.addProperty("trackingId", sha256(person).substring(0, 16));
                return json(200, out);
            default:
                return error(404, "No such call: " + request.getMethod() + " " + path);
        }
    }

    private MockResponse file(RecordedRequest request, String key) {
        if (!contentTypes.containsKey(key)) {
            return error(404, "Unknown key");
        }
        if (request.getMethod().equals("PUT")) {
            files.put(key, request.getBody().readByteArray());
            return new MockResponse().setResponseCode(200);
        }
        byte[] bytes = files.get(key);
        if (bytes == null) {
            return error(404, "Nothing was uploaded under this key");
        }
        return new MockResponse().setHeader("Content-Type", contentTypes.get(key))
                .setBody(new Buffer().write(bytes));
    }

    private String newKey(JsonObject request) {
        String key = UUID.randomUUID().toString();
        contentTypes.put(key, request.has("contentType") ? request.get("contentType").getAsString()
                : "application/octet-stream");
        return key;
    }

    private String fileUrl(String key) {
        return server.url("/files/" + key).toString();
    }

    /**
     * Standard deviation of the pixels' luminance, over 16: 0 for a flat image, higher with more
     * contrast and detail. Null when the bytes are no image.
     */
    static Double score(byte[] bytes) {
        BufferedImage image;
        try {
            image = ImageIO.read(new ByteArrayInputStream(bytes));
        } catch (IOException e) {
            return null;
        }
        if (image == null) {
            return null;
        }
        double sum = 0;
        double squares = 0;
        int count = image.getWidth() * image.getHeight();
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int rgb = image.getRGB(x, y);
                double luminance = 0.299 * ((rgb >> 16) & 0xff) + 0.587 * ((rgb >> 8) & 0xff) + 0.114 * (rgb & 0xff);
                sum += luminance;
                squares += luminance * luminance;
            }
        }
        double mean = sum / count;
        return Math.sqrt(Math.max(0, squares / count - mean * mean)) / 16;
    }

    private static String sign(String key, String message) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(), "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(message.getBytes()));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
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
