/*
 * Keeps one process-wide Socket.IO connection to a Sails server at the configured base URL and
 * routes requests and pushed events through it. getInstance builds the client lazily. connect
 * registers the event listeners and opens the socket, and disconnect removes those same listener
 * instances and closes it. Requests are sent as Sails-style emits named after the HTTP verb, each
 * carrying a JSON payload built from the method, the url and optional data. On each connect the
 * client posts a chat subscription with the user's token and device id, and incoming chat, message
 * and reminder events are rebroadcast inside the app.
 */
package com.selmelia.app.socket;

import com.google.gson.Gson;
import com.selmelia.app.App;
import com.selmelia.app.FinalWrapper;
import com.selmelia.app.utils.AppLog;
import com.selmelia.app.utils.Config;
import com.selmelia.app.utils.NotificationUtils;
import com.selmelia.app.utils.PreferenceHelper;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

public class SocketClient {
    private static final String TAG = SocketClient.class.getSimpleName();
    /**
     * Holds the single instance once it is built; null until the first getInstance call, and only
     * assigned while LOCK is held.
     */
    private static FinalWrapper<SocketClient> helperWrapper = null;
    private static final Object LOCK = new Object();
    /**
     * Read once when the instance is constructed, so a later change to the configured base URL
     * does not affect the existing socket.
     */
    private String CHAT_BASE_URL = Config.getBaseUrl();
    private Socket socket;

    /**
     * Builds the socket without opening it; if the base URL cannot be parsed, the exception is
     * printed and socket stays null.
     */
    private SocketClient() {
        try {
            // Default HTTP client for all sockets
            OkHttpClient okHttpClient = new OkHttpClient.Builder().build();
            // Sets the OkHttp client as the library-wide default and also passes it to this socket
            // through opts below.
            IO.setDefaultOkHttpWebSocketFactory(okHttpClient);
            IO.setDefaultOkHttpCallFactory(okHttpClient);

            // Options for the Sails.io socket
            IO.Options opts = new IO.Options();
            // Query parameters sent with the handshake, identifying the client to the Sails server
            // as its Java SDK on Android.
            opts.query = "__sails_io_sdk_version=0.11.0&__sails_io_sdk_platform=android&__sails_io_sdk_language=java";
            // forceNew gives this socket its own manager instead of reusing a cached one for the
            // same URL; timeout is the connect timeout in milliseconds, here 10 seconds.
            opts.forceNew = true;
            opts.timeout = 10000;
            opts.callFactory = okHttpClient;
            opts.webSocketFactory = okHttpClient;
            // Websocket only, so there is no HTTP long-polling fallback if the websocket
            // connection cannot be made.
            opts.transports = new String[]{"websocket"};
            opts.secure = true;
            socket = IO.socket(CHAT_BASE_URL, opts);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the shared field once into a local and takes LOCK only while it is still null; the
     * second check inside the lock means that two threads racing here build the client only once.
     */
    public static SocketClient getInstance() {
        FinalWrapper<SocketClient> wrapper = helperWrapper;
        if (wrapper == null) {
            synchronized (LOCK) {
                if (helperWrapper == null) {
                    helperWrapper = new FinalWrapper<>(new SocketClient());
                }
                wrapper = helperWrapper;
            }
        }
        return wrapper.value;
    }

    public static class RelaxedHostNameVerifier implements HostnameVerifier {

        @Override
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    }

    public String id() {
        return socket.id();
    }

    public boolean connected() {
        return socket.connected();
    }

    /**
     * Only logs when already connected. Otherwise it calls disconnect first, so each listener is
     * removed before it is added again; without that, a repeated connect would register a second
     * copy and every event would be handled twice.
     */
    public SocketClient connect() {
        if (!connected()) {

            disconnect();

            on("connect", onConnected);
            on("disconnect", onDisconnected);
            on("reconnect", onReconnected);
            on("connecting", onConnecting);
            on("connect_error", onConnectError);
            on("connect_timeout", onConnectError);
            on(SocketEventUtil.EVENT_MESSAGE_CREATE, onMessageCreate);
            on(SocketEventUtil.SOCKET_EVENT_CHAT_CREATE, onChatCreate);
            on(SocketEventUtil.EVENT_GET_REMINDERS, onNotificationReceived);
            // Opening is asynchronous: the outcome arrives later through onConnected or
            // onConnectError, not as a return value.
            socket.connect();

        } else {
            AppLog.d(TAG, "Socket is already connected");
        }
        return this;
    }

    /**
     * Removes exactly the listener instances that connect added; off matches by object reference,
     * which is why the listeners are fields rather than new objects on each call.
     */
    public SocketClient disconnect() {
        off("connect", onConnected);
        off("disconnect", onDisconnected);
        off("reconnect", onReconnected);
        off("connecting", onConnecting);
        off("connect_error", onConnectError);
        off("connect_timeout", onConnectError);
        off(SocketEventUtil.EVENT_MESSAGE_CREATE, onMessageCreate);
        off(SocketEventUtil.SOCKET_EVENT_CHAT_CREATE, onChatCreate);
        off(SocketEventUtil.EVENT_GET_REMINDERS, onNotificationReceived);
        socket.disconnect();
        return this;
    }

    public Emitter post(String url, Ack ack) {
        return request("post", url, null, ack);
    }

    public Emitter post(String url, Object data, Ack ack) {
        return request("post", url, data, ack);
    }

    public Emitter delete(String url, Object data, Ack ack) {
        return request("delete", url, data, ack);
    }

    public Emitter get(String url, Ack ack) {
        AppLog.d(TAG, "get ::" + url);
        return request("get", url, null, ack);
    }

    /**
     * @return the authorization query holding the user's auth token
     */
    private String getAuthorizationQuery() {
        return "authToken=" + PreferenceHelper.getInstance().getUserToken();
    }

    /**
     * Convert args to SailsSocket Json payload
     */
    private Emitter request(String method, String url, Object data, Ack ack) {
        // Starts a connection if needed but does not wait for it to open before emitting below.
        if (!socket.connected()) {
            socket.connect();
        }
        Payload payload = new Payload();
        payload.setMethod(method);
        payload.setUrl(url);
        // Data is optional; with null, as for get and the two-argument post, the payload is built
        // from only method and url.
        if (data != null) {
            payload.setData(data);
            AppLog.i(TAG, "Sending " + method + " request: " + data.toString() + " to url: " + url);
        }

        JSONObject json = new JSONObject();
        try {
            // Gson turns the payload into a string, which is re-parsed into a JSONObject so
            // Socket.IO sends it as a JSON object. If either step throws, the error is logged and
            // the empty JSONObject created above is emitted instead.
            String str = new Gson().toJson(payload);
            json = new JSONObject(str);

            AppLog.i(TAG, "request ::" + json.toString());
            AppLog.i(TAG, "request ::" + url);

        } catch (Exception e) {
            AppLog.e(TAG, e.getMessage(), e);
        }
        // The event name is the verb itself, so get("/x", ack) emits event "get" with the payload
        // for url "/x"; the server's reply reaches the ack when one is given.
        if (ack == null) {
            AppLog.d(TAG, "socket.emit(method, json)");
            return socket.emit(method, json);
        }
        AppLog.d(TAG, "socket.emit(method, json, ack)");
        return socket.emit(method, json, ack);

    }

    /**
     * Subscribe To a Socket.io Event
     */
    public SocketClient on(String event, Emitter.Listener callback) {
        socket.on(event, callback);
        return this;
    }

    /**
     * Unsubscribe from a socket.io Event
     */
    public SocketClient off(String event, Emitter.Listener callback) {
        socket.off(event, callback);
        return this;
    }

    /**
     * Called from onConnected, so the subscription is posted again after every successful connect.
     */
    private void subscribe() {
        subscribe(new Ack() {
            @Override
            public void call(Object... args) {
                final JSONObject resp = (JSONObject) args[0];
                AppLog.d(TAG, "subscribe " + resp.toString());
                try {
                    int statusCode = resp.getInt("statusCode");
                    if (statusCode == HttpURLConnection.HTTP_OK) {
                        JSONObject data = resp.getJSONObject("body").getJSONObject("data");
                        data.getJSONArray("onlineUsers");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public Emitter subscribe(Ack ack) {
        // The token goes in the URL query, e.g. "/api/chats/subscribe?authToken=abc" for token
        // "abc", while client type and device id go in the posted body.
        String url = "/api/chats/subscribe?" + getAuthorizationQuery();

        Map<String, Object> body = new HashMap<String, Object>();
        body.put("clientType", "ANDROID");
        body.put("deviceId", App.getInstance().deviceToken);
        AppLog.d(TAG, "subscribe ::" + url);
        return post(url, body, ack);
    }

    // Emitter Listeners
    private Emitter.Listener onMessageCreate = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            JSONObject json = (JSONObject) args[0];
            AppLog.d("Socket onMessageCreate", args[0].toString());
            NotificationUtils.sendBroadcast(json.toString(), SocketEventUtil.EVENT_MESSAGE_CREATE);
        }
    };
    /**
     * Same forwarding as onMessageCreate but for new chats, and any failure from the broadcast is
     * caught and only logged.
     */
    private Emitter.Listener onChatCreate = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            AppLog.d("Socket onChatCreate", args[0].toString());
            try {
                NotificationUtils.sendBroadcast(args[0].toString(), SocketEventUtil.SOCKET_EVENT_CHAT_CREATE);
            } catch (Exception e) {
                AppLog.e(TAG, e.getMessage(), e);
            }

        }
    };
    /**
     * Fires on each successful connect, logs the socket id and posts the chat subscription.
     */
    private Emitter.Listener onConnected = new Emitter.Listener() {

        @Override
        public void call(Object... args) {
            AppLog.d(TAG, "Socket onConnected");
            AppLog.d(TAG, "Socket Id " + id());
            subscribe();
        }
    };
    private Emitter.Listener onReconnected = new Emitter.Listener() {

        @Override
        public void call(Object... args) {
            AppLog.d(TAG, "Socket onReconnected");
        }
    };

    private Emitter.Listener onDisconnected = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            AppLog.d(TAG, "Socket onDisconnected");
        }
    };

    private Emitter.Listener onConnecting = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            AppLog.i(TAG, "Socket onConnecting....");
        }
    };

    /**
     * Shared by connect_error and connect_timeout, so both reach the app as one broadcast with
     * fixed text and the action name connect_error.
     */
    private Emitter.Listener onConnectError = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            AppLog.i(TAG, "Socket onConnectError");
            NotificationUtils.sendBroadcast("Socket connection error", "connect_error");
        }
    };

    /**
     * Sets the reminder count to the current unread notification count plus one, then creates a
     * NotificationController only when the event's model is feed, compared ignoring case, and its
     * userId equals the logged-in user's id.
     */
    private Emitter.Listener onNotificationReceived = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            App.getInstance().setReminderCount(App.getInstance().getUnreadNotificationCount() + 1);
            JSONObject json = (JSONObject) args[0];
            AppLog.d("Socket onMessageCreate", args[0].toString());

            try {
                if (json.getString("model").equalsIgnoreCase("feed") && json.getInt("userId") == PreferenceHelper.getInstance().getUser().getId()) {
                    new NotificationController(); //creating for add new reminders
                }
            } catch (Exception e) {

            }

        }
    };

}
