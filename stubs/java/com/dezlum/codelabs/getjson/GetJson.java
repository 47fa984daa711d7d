/*
 * Replacement for the GetJson library (com.dezlum.codelabs.getjson), which no registry serves:
 * only what the app calls. AsJSONObject fetches on another thread and waits for it, so the
 * app's callers on the main thread get the JSON; a failed request surfaces as ExecutionException.
 */
package com.dezlum.codelabs.getjson;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class GetJson {

    public JsonObject AsJSONObject(final String url) throws ExecutionException, InterruptedException {
        FutureTask<JsonObject> task = new FutureTask<>(() -> {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try {
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
                }
                try (InputStream in = conn.getInputStream()) {
                    return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                }
            } finally {
                conn.disconnect();
            }
        });
        new Thread(task, "GetJson").start();
        return task.get();
    }
}
