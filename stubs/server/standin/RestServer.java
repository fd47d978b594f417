// Stand-in for the app's REST backend (not the real service): an in-memory HTTP server on loopback
// that answers the endpoints of rest/RestClient.java from what the app sent before.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Routes are "METHOD path" under /api/, where a path segment {name} matches any value.
 * Every answer is the app's envelope {status, message, data}.
 * Start from the command line: java -cp ... standin.RestServer [port]
 */
public class RestServer {

    /** One request as the handlers see it. */
    public static class Request {
        public String method;
        public String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> query = new LinkedHashMap<>();
        /** Every value of each query parameter, in order (a list sent as name=a&name=b). */
        public final Map<String, List<String>> queryAll = new LinkedHashMap<>();
        public final Map<String, String> headers = new LinkedHashMap<>();
        public JsonElement json;
        public byte[] raw;
        /** The signed-in user's row (from the bearer token), or null. */
        public JsonObject user;

        public JsonObject body() {
            return json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
        }

        public String str(String name) {
            JsonElement e = body().get(name);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }
    }

    /** What a handler answers: an HTTP status, a message and the data. */
    public static class Reply {
        final int status;
        final String message;
        final Object data;

        Reply(int status, String message, Object data) {
            this.status = status;
            this.message = message;
            this.data = data;
        }
    }

    public interface Handler {
        Reply handle(Request request);
    }

    public static Reply ok(Object data) {
        return new Reply(200, "Success", data);
    }

    public static Reply error(int status, String message) {
        return new Reply(status, message, null);
    }

    /** A file answered as it is, outside the envelope (e.g. a download). */
    public static Reply file(String contentType, byte[] bytes) {
        return new Reply(200, contentType, bytes);
    }

    private static class Route {
        final String method;
        final String[] segments;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.segments = pattern.split("/");
            this.handler = handler;
        }

        boolean matches(Request r, String[] parts) {
            if (!method.equals(r.method) || parts.length != segments.length) return false;
            Map<String, String> found = new LinkedHashMap<>();
            for (int i = 0; i < parts.length; i++) {
                if (segments[i].startsWith("{")) {
                    found.put(segments[i].substring(1, segments[i].length() - 1), parts[i]);
                } else if (!segments[i].equals(parts[i])) {
                    return false;
                }
            }
            r.params.putAll(found);
            return true;
        }
    }

    /**
     * What the backend holds: named tables of JSON rows keyed by id; ids are unique across tables.
     */
    public static class Store {
        private final Map<String, Map<Integer, JsonObject>> tables = new LinkedHashMap<>();
        private int nextId = 1;

        public Map<Integer, JsonObject> table(String name) {
            return tables.computeIfAbsent(name, k -> new LinkedHashMap<>());
        }

        public JsonObject insert(String table, JsonObject row) {
            int id = nextId++;
            row.addProperty("id", id);
            table(table).put(id, row);
            return row;
        }
    }

    public final Store store = new Store();
    /** Bearer token -> user id. */
    public final Map<String, Integer> tokens = new LinkedHashMap<>();
    public final Gson gson = new GsonBuilder().serializeNulls().create();
    private final List<Route> routes = new ArrayList<>();
    private final HttpServer server;

    /** The app version the backend holds; code 46 answers it. */
    public volatile double appVersion = 1.0;

    public RestServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/api/", this::serve);
        routes();
    }

    private void routes() {
        AccountRoutes.register(this);
        DashboardRoutes.register(this);
        CalendarRoutes.register(this);
        LessonRoutes.register(this);
        AssignmentRoutes.register(this);
        StudentRoutes.register(this);
        BookRoutes.register(this);
        BudgetRoutes.register(this);
        ChoreRoutes.register(this);
        route("POST", "devices/isUpdateRequired", r -> {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("version", appVersion);
            double asked = r.body().has("version") ? r.body().get("version").getAsDouble() : 0;
            d.put("update", appVersion > asked);
            d.put("required", false);
            d.put("showUpdateButton", appVersion > asked);
            d.put("message", appVersion > asked ? "A new version " + appVersion + " is available." : "Up to date.");
            return ok(d);
        });
    }

    public void route(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler));
    }

    public RestServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** What the app's Config.setUrl takes: the host part, without /api/. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    private synchronized void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Request r = read(ex);
            String[] parts = r.path.split("/");
            Route match = null;
            for (Route route : routes) {
                if (route.matches(r, parts)) {
                    match = route;
                    break;
                }
            }
            reply = match == null ? error(404, "No such endpoint: " + r.method + " " + r.path) : match.handler.handle(r);
        } catch (RuntimeException e) {
            reply = error(500, String.valueOf(e));
        }
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("status", reply.status);
        envelope.put("message", reply.message);
        envelope.put("data", reply.data);
        boolean raw = reply.data instanceof byte[];
        byte[] out = raw ? (byte[]) reply.data : gson.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", raw ? reply.message : "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply.status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Request read(HttpExchange ex) throws IOException {
        Request r = new Request();
        r.method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath().substring("/api/".length());
        r.path = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) {
            for (String pair : q.split("&")) {
                int i = pair.indexOf('=');
                String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
                r.query.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                r.queryAll.computeIfAbsent(k, x -> new ArrayList<>()).add(r.query.get(k));
            }
        }
        ex.getRequestHeaders().forEach((k, v) -> r.headers.put(k.toLowerCase(), v.get(0)));
        String auth = r.headers.getOrDefault("authorization", "");
        if (auth.startsWith("Bearer ")) {
            Integer userId = tokens.get(auth.substring("Bearer ".length()));
            r.user = userId == null ? null : store.table("users").get(userId);
        }
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            in.transferTo(buf);
            r.raw = buf.toByteArray();
        }
        String type = r.headers.getOrDefault("content-type", "");
        if (r.raw.length > 0 && type.contains("json")) {
            r.json = JsonParser.parseString(new String(r.raw, StandardCharsets.UTF_8));
        }
        return r;
    }

    public static void main(String[] args) throws IOException {
        RestServer s = new RestServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089).start();
        System.out.println("REST stand-in on " + s.baseUrl() + "/api/");
    }
}
