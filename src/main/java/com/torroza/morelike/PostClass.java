/*
 * Sends a form-encoded POST with HttpURLConnection on the caller's thread, so callers must run it
 * off the main thread. Each name and value is URL-encoded as UTF-8 and joined with &, the body
 * length is fixed before writing, and one timeout covers both connecting and reading.
 */
package com.torroza.morelike;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Form-encoded POST requests for the screens that send them from their own background task.
 */
public class PostClass {

    /**
     * Posts the parameters and returns the response body. When the request itself fails, the
     * answer has the server's own refusal form: {"status": the error's message}.
     */
    public String httpPost(String url, List<NameValuePair> params, int timeoutMs) {
        HttpURLConnection connection = null;
        try {
            StringBuilder body = new StringBuilder();
            for (NameValuePair pair : params) {
                // Adds a separator only between pairs; an empty list gives an empty body.
                if (body.length() > 0) body.append('&');
                body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(pair.getValue(), "UTF-8"));
            }
            byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // Sends Content-Length up front and streams the body without buffering it; this must
            // happen before the output stream is opened.
            connection.setFixedLengthStreamingMode(bytes.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(bytes);
            }
            // For status 400 and above the error stream is read, so the server's error body still
            // comes back as text.
            try (InputStream in = connection.getResponseCode() < 400
                    ? connection.getInputStream() : connection.getErrorStream()) {
                ByteArrayOutputStream response = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // The error stream can be null when there is no body; the loop then skips reading
                // and an empty string is returned.
                for (int n; in != null && (n = in.read(buffer)) != -1; ) response.write(buffer, 0, n);
                return response.toString("UTF-8");
            }
        } catch (Exception e) {
            // quote escapes the message as a JSON string, and String.valueOf turns a null message
            // into the text "null".
            return "{\"status\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}";
        } finally {
            // Runs on success and on failure alike, releasing the connection.
            if (connection != null) connection.disconnect();
        }
    }
}
