/*
 * Starts one stub server on a free port before MyApp's own start-up, and points the ttjt.getaddr
 * property at the server's GetAddr endpoint.
 */
package com.pelvelor.ttjt;

import com.pelvelor.ttjt.application.MyApp;

import java.io.IOException;

import stubserver.StubServer;

/**
 * The app as it starts on a phone, with the stub server started first and the GetAddr setting
 * pointed at it (robolectric.properties names this class).
 */
public class TestApp extends MyApp {
    public static StubServer server;

    @Override
    public void onCreate() {
        // The static server outlives each application instance, so only the first onCreate starts
        // it and sets the property.
        if (server == null) {
            try {
                server = StubServer.start(0);
            } catch (IOException e) {
                // A failed start is rethrown unchecked because onCreate cannot declare
                // IOException.
                throw new IllegalStateException(e);
            }
            System.setProperty("ttjt.getaddr", server.baseUrl() + "API/GetAddr");
        }
        super.onCreate();
    }
}
