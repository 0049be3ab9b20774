package com.symeno.note;

import com.symeno.note.server.Server;

import org.junit.rules.ExternalResource;

import java.util.HashMap;
import java.util.Map;

/**
 * Starts the replacement server in-process on a free port and makes it the JVM's HTTP and HTTPS
 * proxy, so the app's requests to its server and to WeChat reach it; restores the settings after.
 */
public class ServerRule extends ExternalResource {
    private static final String[] KEYS = {"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort"};

    private final Server server = new Server();
    private final Map<String, String> saved = new HashMap<>();

    public Server server() {
        return server;
    }

    @Override
    protected void before() throws Throwable {
        server.start();
        for (String key : KEYS) saved.put(key, System.getProperty(key));
        String port = String.valueOf(server.port());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", port);
    }

    @Override
    protected void after() {
        for (String key : KEYS) {
            if (saved.get(key) == null) {
                System.clearProperty(key);
            } else {
                System.setProperty(key, saved.get(key));
            }
        }
        server.stop();
    }
}
