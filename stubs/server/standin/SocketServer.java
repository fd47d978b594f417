// Stand-in for the app's realtime backend (not the real service): a socket.io server on loopback
// that takes the Sails-style subscription and passes on live what the REST stand-in records.
package standin;

import com.corundumstudio.socketio.AckRequest;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.Transport;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * A client subscribes with the Sails request {method: "post", url: "/api/chats/subscribe?authToken=...",
 * data} (answered in the ack as {statusCode, body}); it then hears, in its user's room, the events
 * "reminderNotification" (a new "notifications" row for the user), "chatcreate" (a new "chats" row
 * the user is in) and "messagecreate" (a new "messages" row in one of the user's chats, from
 * someone else).
 */
public class SocketServer {

    private final RestServer rest;
    private final SocketIOServer server;
    private final int port;
    private final ObjectMapper json = new ObjectMapper();
    private final Map<String, Integer> passedOn = new LinkedHashMap<>();

    public SocketServer(RestServer rest) throws IOException {
        this.rest = rest;
        try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = probe.getLocalPort();
        }
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        config.setTransports(Transport.WEBSOCKET);
        server = new SocketIOServer(config);
        server.addEventListener("post", Map.class, this::post);
        synchronized (rest) {
            for (String table : new String[] {"notifications", "chats", "messages"}) {
                passedOn.put(table, maxId(table));
            }
        }
    }

    public SocketServer start() {
        server.start();
        Executors.newSingleThreadScheduledExecutor(task -> {
            Thread t = new Thread(task, "stand-in socket events");
            t.setDaemon(true);
            return t;
        }).scheduleWithFixedDelay(this::passOn, 100, 100, TimeUnit.MILLISECONDS);
        return this;
    }

    public void stop() {
        server.stop();
    }

    /** Whether a client of the user has subscribed (and so hears the user's events). */
    public boolean subscribed(int userId) {
        return !server.getRoomOperations(room(userId)).getClients().isEmpty();
    }

    /** What the app's Config.setUrl takes for the socket: the host part. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port;
    }

    private void post(SocketIOClient client, Map<?, ?> request, AckRequest ack) {
        String url = String.valueOf(request.get("url"));
        Map<String, Object> reply = new LinkedHashMap<>();
        Map<String, Object> body = new LinkedHashMap<>();
        if (!url.startsWith("/api/chats/subscribe")) {
            reply.put("statusCode", 404);
            body.put("message", "No such socket route: " + url);
        } else {
            String token = url.contains("authToken=") ? url.substring(url.indexOf("authToken=") + "authToken=".length()).split("&")[0] : "";
            Integer userId;
            synchronized (rest) {
                userId = rest.tokens.get(token);
            }
            if (userId == null) {
                reply.put("statusCode", 401);
                body.put("message", "Please sign in.");
            } else {
                client.joinRoom(room(userId));
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("onlineUsers", new int[] {userId});
                reply.put("statusCode", 200);
                body.put("message", "Subscribed");
                body.put("data", data);
            }
        }
        body.put("status", reply.get("statusCode"));
        reply.put("body", body);
        reply.put("headers", new LinkedHashMap<>());
        if (ack.isAckRequested()) {
            ack.sendAckData(reply);
        }
    }

    /** Sends the events of the rows recorded since the last look. */
    private void passOn() {
        try {
            passOnFresh();
        } catch (RuntimeException e) {
            // a row this stand-in can't read: it is skipped, the next ones still go
            e.printStackTrace();
        }
    }

    private void passOnFresh() {
        synchronized (rest) {
            for (JsonObject n : fresh("notifications")) {
                emit(n.get("userId").getAsInt(), "reminderNotification", n);
            }
            for (JsonObject chat : fresh("chats")) {
                for (JsonElement member : chat.getAsJsonArray("userIds")) {
                    emit(member.getAsInt(), "chatcreate", DashboardRoutes.chatFor(rest, chat, member.getAsInt(), 1));
                }
            }
            for (JsonObject message : fresh("messages")) {
                JsonObject chat = rest.store.table("chats").get(message.get("chatId").getAsInt());
                for (JsonElement member : chat == null ? new com.google.gson.JsonArray() : chat.getAsJsonArray("userIds")) {
                    if (!message.has("userId") || member.getAsInt() != message.get("userId").getAsInt()) {
                        emit(member.getAsInt(), "messagecreate", message);
                    }
                }
            }
        }
    }

    private java.util.List<JsonObject> fresh(String table) {
        java.util.List<JsonObject> rows = new java.util.ArrayList<>();
        int last = passedOn.get(table);
        for (JsonObject row : rest.store.table(table).values()) {
            if (row.get("id").getAsInt() > last) {
                rows.add(row);
                passedOn.put(table, Math.max(passedOn.get(table), row.get("id").getAsInt()));
            }
        }
        return rows;
    }

    private int maxId(String table) {
        int max = 0;
        for (Integer id : rest.store.table(table).keySet()) {
            max = Math.max(max, id);
        }
        return max;
    }

    private void emit(int userId, String event, JsonObject row) {
        try {
            JsonNode payload = json.readTree(rest.gson.toJson(row));
            server.getRoomOperations(room(userId)).sendEvent(event, payload);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String room(int userId) {
        return "user:" + userId;
    }
}
