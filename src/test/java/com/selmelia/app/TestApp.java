package com.selmelia.app;

import com.selmelia.app.socket.SocketClient;
import com.selmelia.app.utils.Config;
import com.selmelia.app.utils.ImageUtils;
import com.selmelia.app.utils.PreferenceHelper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;

import org.greenrobot.eventbus.EventBus;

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
        // Each test is a fresh start of the app: the singletons of the previous test's app go.
        forget(EventBus.class, "defaultInstance");
        forget(PreferenceHelper.class, "instance");
        forget(SocketClient.class, "helperWrapper");
        forget(Screens.SNACKBAR_MANAGER, "snackbarManager");
        Config.setUrl(rest().baseUrl());
        super.onCreate();
        try {
            Field retrofit = component().getClass().getDeclaredField("provideRetrofitProvider");
            retrofit.setAccessible(true);
            calls = ((okhttp3.OkHttpClient) ((javax.inject.Provider<retrofit2.Retrofit>) retrofit.get(component())).get().callFactory()).dispatcher();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Robolectric empties the main looper after this. Requests and picture loads the test left
     * running post there when they end, so they are let end first; else the next test's start
     * would run them.
     */
    @Override
    public void onTerminate() {
        try {
            Field images = ImageUtils.class.getDeclaredField("EXECUTOR");
            images.setAccessible(true);
            ThreadPoolExecutor loads = (ThreadPoolExecutor) images.get(null);
            long end = System.currentTimeMillis() + 10_000;
            while ((loads.getActiveCount() > 0 || !loads.getQueue().isEmpty() || calls != null && calls.runningCallsCount() > 0)
                    && System.currentTimeMillis() < end) {
                Thread.sleep(10);
            }
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
        super.onTerminate();
    }

    /** The calls of the app that the last test started. */
    private static okhttp3.Dispatcher calls;

    private static void forget(Class<?> owner, String staticField) {
        try {
            Field field = owner.getDeclaredField(staticField);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static SocketServer socket;
    private boolean socketClientBuilt;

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
     * The app's one chat socket (built once from Config's URL) is built against the socket
     * stand-in: the live backend serves REST and socket.io on one host, the stand-ins on two ports.
     */
    @Override
    public SocketClient getSocketClient() {
        synchronized (this) {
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
