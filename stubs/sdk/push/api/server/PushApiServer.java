package sdk.push.api.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the push API server (ApiClient's user, activity and crash endpoints), on loopback.
 * POST /v2/users keeps a user by token; PATCH /v2/users changes that user (tracking data, status,
 * app version) and answers 404 for an unknown token; POST /v2/activity keeps app-open, geofence and
 * crash (code 599) events. GET serves the notification documents given to {@link #serve}; any
 * other GET is a tracker hit and answers 204. Every request is kept in memory.
 * {@link #start()} runs one per process and sets the system property push.api.url to its address.
 */
public class PushApiServer {

    public static final String PROPERTY = "push.api.url";
    private static PushApiServer instance;

    private final HttpServer server;
    public final Map<String, JSONObject> users = new ConcurrentHashMap<>();
    public final List<JSONObject> activities = new ArrayList<>();
    public final List<String> requests = new ArrayList<>();
    private final Map<String, byte[]> documents = new ConcurrentHashMap<>();

    private PushApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static synchronized PushApiServer start() throws IOException {
        if (instance == null) {
            instance = new PushApiServer();
        }
        System.setProperty(PROPERTY, instance.baseUrl());
        return instance;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Serves body at path (with a query, as the SDK appends &ver=...); returns its URL. */
    public String serve(String path, String body) {
        return serve(path, body.getBytes(StandardCharsets.UTF_8));
    }

    /** Serves the bytes (an image, say) at path; returns its URL. */
    public String serve(String path, byte[] body) {
        documents.put(path, body);
        return baseUrl() + path + "?id=" + path.hashCode();
    }

    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    public synchronized List<JSONObject> activities() {
        return new ArrayList<>(activities);
    }

    public synchronized void clear() {
        users.clear();
        activities.clear();
        requests.clear();
        documents.clear();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String body = read(exchange.getRequestBody());
        synchronized (this) {
            requests.add(method + " " + exchange.getRequestURI() + (body.isEmpty() ? "" : " " + body));
        }
        try {
            if (path.equals("/v2/users") && method.equals("POST")) {
                JSONObject user = new JSONObject(body);
                users.put(user.getString("token"), user);
                respond(exchange, 201, user.toString());
            } else if (path.equals("/v2/users") && method.equals("PATCH")) {
                JSONObject change = new JSONObject(body);
                JSONObject user = users.get(change.optString("token"));
                if (user == null) {
                    respond(exchange, 404, "{\"error\":\"unknown user\"}");
                    return;
                }
                merge(user, change);
                respond(exchange, 200, user.toString());
            } else if (path.equals("/v2/activity") && method.equals("POST")) {
                JSONObject activity = new JSONObject(body);
                synchronized (this) {
                    activities.add(activity);
                }
                respond(exchange, 200, "{\"ok\":true}");
            } else if (method.equals("GET") && documents.containsKey(path)) {
                respond(exchange, 200, documents.get(path));
            } else if (method.equals("GET")) {
                respond(exchange, 204, "");
            } else {
                respond(exchange, 404, "");
            }
        } catch (Exception e) {
            respond(exchange, 400, "{\"error\":\"" + e.getMessage() + "\"}");
        }
    }

    private static void merge(JSONObject user, JSONObject change) throws Exception {
        int code = change.optInt("code");
        if (code == 6) {
            user.put("subscribed", change.getString("status"));
        } else if (code == 240) {
            user.put("push", change.getString("status"));
        } else if (change.has("track")) {
            JSONObject track = user.optJSONObject("track");
            if (track == null) track = new JSONObject();
            JSONObject add = change.getJSONObject("track");
            for (Iterator<String> keys = add.keys(); keys.hasNext(); ) {
                String key = keys.next();
                track.put(key, add.get(key));
            }
            user.put("track", track);
        }
        if (change.has("app_version")) {
            user.put("app_version", change.getString("app_version"));
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void respond(HttpExchange exchange, int status, String body) throws IOException {
        respond(exchange, status, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void respond(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
