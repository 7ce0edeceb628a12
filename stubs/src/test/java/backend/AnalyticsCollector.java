package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the analytics collector, which can't be had here: a small server on loopback that
 * keeps, in the order they arrive, the JSON events posted to it.
 */
public class AnalyticsCollector extends Dispatcher {

    private final MockWebServer server = new MockWebServer();
    private final List<JsonObject> received = new CopyOnWriteArrayList<>();

    public static AnalyticsCollector start() throws IOException {
        AnalyticsCollector collector = new AnalyticsCollector();
        collector.server.setDispatcher(collector);
        collector.server.start(InetAddress.getLoopbackAddress(), 0);
        return collector;
    }

    public String url() {
        return server.url("/events").toString();
    }

    /**
     * The events received so far: each post's "event" object.
     */
    public List<JsonObject> events() {
        return received;
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        if (!request.getMethod().equals("POST")) {
            return new MockResponse().setResponseCode(405);
        }
        JsonObject body = new Gson().fromJson(request.getBody().readUtf8(), JsonObject.class);
        if (body == null || !body.has("event")) {
            return new MockResponse().setResponseCode(400);
        }
        received.add(body.getAsJsonObject("event"));
        return new MockResponse().setResponseCode(202);
    }
}
