/*
 * Builds a url-encoded form and POSTs it over HttpURLConnection. It reads the whole reply into
 * memory, then returns it or throws, depending on the status. The connection is closed on both
 * paths.
 */
package com.ixteza.library.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Plain HTTP calls to the store server, off the main thread.
 */
public class RestAPIConnectorUtils {

    /**
     * POSTs keys[i]=values[i] as a form (a null value is sent empty) and returns the response
     * body; an error status is thrown as an IOException with its body.
     */
    public static String postForm(String url, String[] keys, String[] values) throws IOException {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < keys.length; i++) {
            if (i > 0) {
                form.append('&');
            }
            // Keys and values are paired by index, so values must be at least as long as keys;
            // keys {"a","b"} with values {"x y", null} give "a=x+y&b=".
            form.append(URLEncoder.encode(keys[i], "UTF-8")).append('=').append(URLEncoder.encode(values[i] == null ? "" : values[i], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream outputStream = connection.getOutputStream();
            outputStream.write(form.toString().getBytes("UTF-8"));
            outputStream.close();
            // Below 400 the body comes from the normal stream, otherwise from the error stream,
            // which may be null; the read loop then yields an empty body.
            InputStream inputStream = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int read; inputStream != null && (read = inputStream.read(buffer)) != -1; ) {
                body.write(buffer, 0, read);
            }
            if (connection.getResponseCode() >= 400) {
                throw new IOException("HTTP " + connection.getResponseCode() + ": " + body.toString("UTF-8"));
            }
            return body.toString("UTF-8");
        } finally {
            // Runs also when an exception is thrown, so the connection is released on errors too.
            connection.disconnect();
        }
    }
}
