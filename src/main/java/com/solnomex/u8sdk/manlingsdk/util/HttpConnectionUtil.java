/*
 * Sends a blocking form-encoded POST and returns the whole response body as text, so on Android it
 * must run off the main thread. MLHttpUtils.encodeParams encodes the parameters, they are written
 * as UTF-8, and the reply is read fully into memory before it is decoded.
 */
package com.solnomex.u8sdk.manlingsdk.util;

import com.melredor.sdk.log.LogUtil;
import com.melredor.sdk.utils.MLHttpUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

public class HttpConnectionUtil {
    /**
     * Form POST of params; the reply's body, or "" on any failure.
     */
    public static String postHttpData(String url, HashMap<String, String> params) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Both timeouts are in milliseconds: connecting may wait 20 seconds, and each blocking
            // read may wait another 20.
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(MLHttpUtils.encodeParams(params).getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            // getInputStream throws for HTTP error statuses such as 404 or 500, so those replies
            // end in the catch and return the empty result, not the error body.
            try (InputStream in = conn.getInputStream()) {
                byte[] buffer = new byte[4096];
                // Copies in 4 KB chunks until read signals end of stream.
                for (int n; (n = in.read(buffer)) > 0; ) reply.write(buffer, 0, n);
            }
            return reply.toString("UTF-8");
        } catch (Exception e) {
            LogUtil.e("postHttpData " + url + ": " + e);
            return "";
        } finally {
            // Runs on success and failure alike, so the connection is always disconnected before
            // returning.
            if (conn != null) conn.disconnect();
        }
    }
}
