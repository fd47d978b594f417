package com.selmelia.app;

import com.selmelia.app.socket.SocketClient;
import com.selmelia.app.utils.Config;

import java.io.IOException;

import standin.RestServer;
import standin.SocketServer;

/** The app as tests and the start run it: pointed at the REST stand-in on this machine. */
public class TestApp extends App {

    private static RestServer rest;

    public static synchronized RestServer rest() {
        if (rest == null) {
            try {
                rest = new RestServer(0).start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return rest;
    }

    @Override
    public void onCreate() {
        Config.setUrl(rest().baseUrl());
        super.onCreate();
    }

    private static SocketServer socket;
    private static boolean socketClientBuilt;

    /** The socket.io stand-in, started on first use; it relays what the REST stand-in records. */
    public static synchronized SocketServer socket() {
        if (socket == null) {
            try {
                socket = new SocketServer(rest()).start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return socket;
    }

    /**
     * The app's one chat socket (built once per process from Config's URL) is built against the
     * socket stand-in: the live backend serves REST and socket.io on one host, the stand-ins on two
     * ports.
     */
    @Override
    public SocketClient getSocketClient() {
        synchronized (TestApp.class) {
            if (!socketClientBuilt) {
                Config.setUrl(socket().baseUrl());
                try {
                    SocketClient.getInstance();
                } finally {
                    Config.setUrl(rest().baseUrl());
                }
                socketClientBuilt = true;
            }
        }
        return super.getSocketClient();
    }

    @Override
    public void socketConnect() {
        getSocketClient();
        super.socketConnect();
    }
}
