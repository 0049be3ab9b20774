/*
 * Sends a GET request and parses the response body as a JSON object, or returns null for any
 * status other than 200. HTTPS connections get a socket factory from trustAllContext and a host
 * check before the timeouts are set. readBody reads the whole stream as UTF-8 before parsing. Read
 * timeouts are rethrown as ConnectTimeoutException, and every other IOException reaches the caller
 * as it is.
 */
package com.symeno.note.wxapi;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * GET 请求并把返回内容解析为 JSON；HTTPS 连接接受服务端的任意证书
 */
public class JsonUtils {
    /**
     * Used for both the connect and the read timeout: 10 seconds each.
     */
    private static final int TIMEOUT = 10000;

    /**
     * @return 返回码为 200 时的 JSON 内容，否则为 null
     * @throws ConnectTimeoutException 连接或读取超时
     */
    public static JSONObject initSSLWithHttpClient(String url) throws IOException, JSONException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        if (conn instanceof HttpsURLConnection) {
            HttpsURLConnection https = (HttpsURLConnection) conn;
            https.setSSLSocketFactory(trustAllContext().getSocketFactory());
            https.setHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return true;
                }
            });
        }
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        conn.setRequestMethod("GET");
        try {
            // A non-200 status returns null without reading the body; the finally block still
            // disconnects.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            // The body must be a JSON object: an array, empty text or invalid text throws
            // JSONException.
            return new JSONObject(readBody(conn.getInputStream()));
        } catch (SocketTimeoutException e) {
            // ConnectTimeoutException is itself an IOException, so callers that catch IOException
            // also see timeouts; the original message is kept.
            throw new ConnectTimeoutException(e.getMessage());
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Errors from getInstance and init are wrapped in IOException, so callers handle a single
     * exception type.
     */
    private static SSLContext trustAllContext() throws IOException {
        TrustManager trustAll = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[]{trustAll}, new SecureRandom());
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private static String readBody(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // Reads in 4 KB chunks until read returns -1 at end of stream.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // The bytes are always decoded as UTF-8, whatever charset the response declares.
            return out.toString("UTF-8");
        } finally {
            // The stream is closed even when reading fails partway.
            in.close();
        }
    }
}
