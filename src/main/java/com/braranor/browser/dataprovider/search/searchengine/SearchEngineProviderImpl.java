/*
 * Keeps the engine list and the chosen engine name in the "search_engine" preferences. Until the
 * server sends a non-empty list, getAllSearchEngine parses the shipped asset on every call; after
 * that it parses the stored Gson JSON. getCurrentEngine matches the stored name against the list
 * on each call. So a list update that drops the chosen engine moves searches to the list's first
 * engine without changing the stored name.
 */
package com.braranor.browser.dataprovider.search.searchengine;

import android.content.Context;
import android.content.SharedPreferences;

import com.braranor.browser.dataprovider.config.model.SearchEngineModel;
import com.braranor.browser.dataprovider.database.SearchEngine;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class SearchEngineProviderImpl implements ISearchEngineProvider {
    private final Context context;
    private final SharedPreferences prefs;

    public SearchEngineProviderImpl(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("search_engine", Context.MODE_PRIVATE);
    }

    @Override
    public List<SearchEngine> getAllSearchEngine() {
        String json = prefs.getString("engines", null);
        if (json != null) {
            // The stored JSON is written only by updateSearchEngine, and only when its list was
            // non-empty.
            return new Gson().fromJson(json, SearchEngineModel.class).getList();
        }
        // The engines shipped with the app, in the form of the server's document.
        try (Reader reader = new InputStreamReader(context.getAssets().open("search_engines.json"), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, SearchEngineModel.class).getList();
        } catch (Exception e) {
            // Throws instead of returning an empty list, since getCurrentEngine takes the first
            // element of this list.
            throw new IllegalStateException("search_engines.json is missing", e);
        }
    }

    @Override
    public SearchEngine getCurrentEngine() {
        List<SearchEngine> engines = getAllSearchEngine();
        // Example: a stored "web" matches an engine named "Web". A stored name that matches no
        // engine, or the empty default, returns engines.get(0).
        String name = prefs.getString("current", "");
        for (SearchEngine engine : engines) {
            if (name.equalsIgnoreCase(engine.getSearch_engine_name())) {
                return engine;
            }
        }
        return engines.get(0);
    }

    @Override
    public void setCurrentEngine(String name) {
        prefs.edit().putString("current", name).apply();
    }

    @Override
    public void updateSearchEngine(SearchEngineModel model) {
        // Keeping the old list when the new one is empty or absent keeps an element for
        // getCurrentEngine's fallback.
        if (model.getList() != null && !model.getList().isEmpty()) {
            prefs.edit().putString("engines", new Gson().toJson(model)).apply();
        }
    }

    @Override
    public void setDefaultEngineJson(String json) {
        try {
            // Stores only the name and does not check it against the list; an unknown name falls
            // back when read. Malformed JSON or a missing key leaves the current choice unchanged.
            setCurrentEngine(new JSONObject(json).getString("search_engine_name"));
        } catch (Exception ignored) {
        }
    }
}
