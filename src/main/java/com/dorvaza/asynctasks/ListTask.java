/*
 * Runs one form-encoded POST per task. onPreExecute calls onStart on the UI thread, doInBackground
 * sends params and parses the JSON reply on a worker thread, and onPostExecute passes the outcome
 * to onEnd back on the UI thread. Subclasses only turn each element of the reply's items array
 * into a T, and the fields filled in the background are what onEnd receives.
 */
package com.dorvaza.asynctasks;

import android.os.AsyncTask;

import com.dorvaza.interfaces.ListCallback;
import com.dorvaza.utils.AppConstants;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Posts the request body to the catalogue server and hands the parsed items to the callback.
 */
public abstract class ListTask<T> extends AsyncTask<String, String, String> {

    private final ListCallback<T> callback;
    private final String params;
    private final ArrayList<T> list = new ArrayList<>();
    private String verifyStatus = "", message = "";

    ListTask(ListCallback<T> callback, String params) {
        this.callback = callback;
        this.params = params;
    }

    protected abstract T parse(JSONObject item) throws Exception;

    @Override
    protected void onPreExecute() {
        callback.onStart();
    }

    @Override
    protected String doInBackground(String... page) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(AppConstants.serverUrl).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(params.getBytes("UTF-8"));
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
            }
            JSONObject answer = new JSONObject(body.toString("UTF-8"));
            // "status" is required, so a reply without it lands in the catch; "message" falls back
            // to an empty string when it is absent.
            verifyStatus = answer.getString("status");
            message = answer.optString("message");
            JSONArray items = answer.optJSONArray("items");
            // A reply with no items array yields an empty list with success "1".
            for (int i = 0; items != null && i < items.length(); i++) {
                list.add(parse(items.getJSONObject(i)));
            }
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
            // Any network, JSON or parse failure reports "0"; status and message stay empty unless
            // they were read before the failure, and items parsed earlier remain in the list.
            return "0";
        }
    }

    @Override
    protected void onPostExecute(String success) {
        callback.onEnd(success, verifyStatus, message, list);
    }
}
