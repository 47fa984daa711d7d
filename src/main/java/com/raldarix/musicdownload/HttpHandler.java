/*
 * Fetches a URL with one HTTP GET and returns the whole response body decoded as UTF-8, or logs
 * and returns null when opening, reading or decoding fails.
 */
package com.raldarix.musicdownload;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHandler {

    private static final String TAG = HttpHandler.class.getSimpleName();

    /**
     * GETs the url and returns the response body, or null when the request fails.
     */
    public String makeServiceCall(String reqUrl) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(reqUrl).openConnection();
            conn.setRequestMethod("GET");
            // Error statuses such as 404 make getInputStream throw, so those responses also end up
            // returning null.
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                // Decoding once at the end keeps a multi-byte character that is split across two
                // 4096-byte chunks intact.
                return out.toString("UTF-8");
            }
        } catch (IOException e) {
            Log.e(TAG, "makeServiceCall: " + e);
            return null;
        }
    }
}
