/*
 * Builds lookup URLs from a stored base address and performs blocking HTTP GETs on them. url joins
 * the setting, or the default when it is unset, with a path. get opens the connection, rejects any
 * non-200 answer and returns the body as UTF-8 text. Both are static, and get blocks, so callers
 * run it on an io thread.
 */
package com.studio.weather.data.remote;

import android.content.Context;

import com.utils.PreferenceUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The lookup server (forecast, places, country). Its address is one setting, under {@link #KEY};
 * every lookup URL is built from it.
 */
public final class Server {
    public static final String KEY = "server_address";
    private static final String DEFAULT_ADDRESS = "http://127.0.0.1:8765";

    private Server() {
    }

    public static String url(Context context, String path) {
        // The join is plain concatenation, so the path must start with "/" and the stored address
        // must not end with one.
        return PreferenceUtils.getString(context, KEY, DEFAULT_ADDRESS) + path;
    }

    /**
     * Blocking GET; the body as text, or an IOException for any answer but 200.
     */
    public static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Both timeouts are 15000 ms: connecting and each read may wait up to 15 seconds before
        // failing with an exception.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toString("UTF-8");
        } finally {
            // Runs after a successful read and after the thrown IOException alike.
            connection.disconnect();
        }
    }
}
