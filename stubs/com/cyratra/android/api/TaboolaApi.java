package com.cyratra.android.api;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Stand-in for the Taboola recommendations API. It answers a request for a category with the
 * items listed for that category in taboola_api.json beside this file (edit the file to change
 * what it serves). Nothing is fetched from the network.
 */
public class TaboolaApi {

    private static final TaboolaApi INSTANCE = new TaboolaApi();

    private volatile boolean initialized;
    private JSONObject content;

    public static TaboolaApi getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /** The placement for one category; its item list is empty when the file lists none. */
    public synchronized TBPlacement fetchPlacement(String category) throws IOException {
        if (!initialized) {
            throw new IOException("TaboolaApi is not initialized");
        }
        ArrayList<TBItem> items = new ArrayList<>();
        try {
            JSONArray listed = load().optJSONArray(category);
            for (int i = 0; listed != null && i < listed.length(); i++) {
                JSONObject item = listed.getJSONObject(i);
                items.add(new TBItem(item.optString("title"), item.optString("url"),
                        item.optString("thumbnail"), item.optString("branding")));
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        return new TBPlacement(category, items);
    }

    private JSONObject load() throws IOException, JSONException {
        if (content == null) {
            try (InputStream in = TaboolaApi.class.getResourceAsStream("taboola_api.json")) {
                if (in == null) {
                    throw new IOException("taboola_api.json not found");
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                content = new JSONObject(out.toString("UTF-8"));
            }
        }
        return content;
    }
}
