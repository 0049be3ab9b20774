/*
 * Builds the whole multipart/form-data body in memory: text parts first, then each file part with
 * a guessed content type. It sends the body as one fixed-length POST over HttpURLConnection. A
 * non-200 status or any I/O failure is thrown as IOException, and a 200 response body is returned
 * as UTF-8 text. Both maps must be non-null; with empty maps, only the closing boundary is sent.
 */
package com.symeno.note.photo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.UUID;

/**
 * multipart/form-data 上传：文字参数与文件一起提交
 */
public class UploadUtil {
    private static final String LINE_END = "\r\n";
    private static final int TIMEOUT = 30000;

    /**
     * @param params 文字参数
     * @param files  文件参数（参数名 -> 文件）
     * @return 服务端返回的内容
     */
    public static String post(String url, Map<String, String> params, Map<String, File> files) throws IOException {
        // A random UUID as the boundary makes it unlikely to appear inside any part's data.
        String boundary = UUID.randomUUID().toString();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Each part is a dashed boundary line, its headers, an empty line, then the value and
            // a CRLF.
            String part = "--" + boundary + LINE_END
                    + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END
                    + "Content-Type: text/plain; charset=UTF-8" + LINE_END
                    + LINE_END
                    + entry.getValue() + LINE_END;
            body.write(part.getBytes("UTF-8"));
        }
        for (Map.Entry<String, File> entry : files.entrySet()) {
            File file = entry.getValue();
            // The type is guessed from the file extension, for example photo.jpg gives image/jpeg.
            // Unknown extensions fall back to application/octet-stream.
            String contentType = URLConnection.guessContentTypeFromName(file.getName());
            if (contentType == null) {
                contentType = "application/octet-stream";
            }
            String head = "--" + boundary + LINE_END
                    + "Content-Disposition: form-data; name=\"" + entry.getKey()
                    + "\"; filename=\"" + file.getName() + "\"" + LINE_END
                    + "Content-Type: " + contentType + LINE_END
                    + LINE_END;
            body.write(head.getBytes("UTF-8"));
            // The file is copied into the buffer and closed in finally, even if copying fails.
            InputStream in = new FileInputStream(file);
            try {
                copy(in, body);
            } finally {
                in.close();
            }
            // CRLF ends the file data before the next boundary.
            body.write(LINE_END.getBytes("UTF-8"));
        }
        // The closing boundary has two trailing dashes and marks the end of the body.
        body.write(("--" + boundary + "--" + LINE_END).getBytes("UTF-8"));

        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            // The body is fully buffered, so its exact size is sent as Content-Length and chunked
            // encoding is not used.
            conn.setFixedLengthStreamingMode(body.size());
            OutputStream out = conn.getOutputStream();
            try {
                body.writeTo(out);
            } finally {
                out.close();
            }
            int code = conn.getResponseCode();
            // Only 200 counts as success; for example, 201 or 204 also throws.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            InputStream in = conn.getInputStream();
            try {
                ByteArrayOutputStream result = new ByteArrayOutputStream();
                copy(in, result);
                return result.toString("UTF-8");
            } finally {
                in.close();
            }
        } finally {
            // Disconnect runs in finally, including after the status exception.
            conn.disconnect();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }
}
