/*
 * Sends one POST on a background thread. The body is the JSONObject's toString() encoded as UTF-8.
 * The whole reply is read into memory and passed to the listener in onPostExecute, which runs on
 * the main thread. Each task is started with execute(), and the same task can't be executed twice.
 */
package com.valletec.chandaSchool.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.valletec.chandaSchool.listeners.JsonResponseListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * POSTs a JSONObject as the JSON body to a URL. The listener gets the reply body, or null on any
 * failure (no connection, an HTTP error status).
 */
public class JsonPostTask extends AsyncTask<String, Void, String> {
    private final JSONObject json;
    private final String url;
    private final JsonResponseListener listener;

    public JsonPostTask(Context context, JSONObject json, String url, JsonResponseListener listener) {
        this.json = json;
        this.url = url;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Each timeout is 15 seconds. A timeout raises an IOException, which is caught below
            // and gives null.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.toString().getBytes(StandardCharsets.UTF_8));
            }
            // Any other status, including other 2xx codes, gives null without reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                // read returns -1 at the end of the stream, which ends the loop.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            // The reply is decoded as UTF-8 whatever charset the server declares.
            return body.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(String response) {
        // Runs on the main thread, so the listener may update views directly.
        listener.onResponse(response);
    }
}
