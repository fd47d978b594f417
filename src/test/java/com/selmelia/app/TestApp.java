package com.selmelia.app;

import com.selmelia.app.utils.Config;

import java.io.IOException;

import standin.RestServer;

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
}
