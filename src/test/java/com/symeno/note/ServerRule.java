package com.symeno.note;

import android.os.Looper;

import com.symeno.note.net.NetRequest;
import com.symeno.note.server.Server;
import com.symeno.note.util.SPUtil;

import org.junit.rules.ExternalResource;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the replacement server in-process on a free port and makes it the JVM's HTTP and HTTPS
 * proxy, so the app's requests to its server and to WeChat reach it; restores earlier settings after.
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
        // runs what a last click posted (ButterKnife re-enables clicks that way, in a static flag)
        shadowOf(Looper.getMainLooper()).idle();
        // with nothing to restore the proxy stays on the stopped server: an app request still in
        // flight then fails here instead of going out directly to the app's real host
        for (String key : KEYS) {
            if (saved.get(key) != null) {
                System.setProperty(key, saved.get(key));
            }
        }
        server.stop();
    }

    /** Signs a user in on the server and stores what WXEntryActivity stores; returns the user id. */
    public String signIn(String nickname) {
        String userId = NetRequest.APIInstance.login(nickname, "openid-" + nickname, "")
                .toBlocking().first().data.userId;
        SPUtil.put("userid", userId);
        SPUtil.put("nickname", nickname);
        SPUtil.put("isLogin", true);
        return userId;
    }

    /** Runs the main looper until the condition holds (work on other threads posts back to it). */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
