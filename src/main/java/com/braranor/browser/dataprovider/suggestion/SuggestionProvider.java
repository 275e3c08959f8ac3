/*
 * Stores the server's suggestion setting as Gson JSON under the "conf" key of the "suggestion"
 * preferences. It parses a fresh object on every read, so no two callers share an instance.
 */
package com.braranor.browser.dataprovider.suggestion;

import android.content.Context;
import android.content.SharedPreferences;

import com.braranor.browser.dataprovider.config.model.SuggestionModel;
import com.google.gson.Gson;

public class SuggestionProvider implements ISuggestionProvider {
    private final SharedPreferences prefs;

    public SuggestionProvider(Context context) {
        prefs = context.getSharedPreferences("suggestion", Context.MODE_PRIVATE);
    }

    @Override
    public void setSuggestionServerConf(SuggestionModel model) {
        prefs.edit().putString("conf", new Gson().toJson(model)).apply();
    }

    @Override
    public SuggestionModel getSuggestionServerConf() {
        // A missing key gives Gson null, so this returns the null the interface promises before
        // the first update.
        return new Gson().fromJson(prefs.getString("conf", null), SuggestionModel.class);
    }
}
