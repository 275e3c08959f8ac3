/*
 * Keeps each setting under its own key in the private web_settings preference file and calls the
 * one registered listener after every write; reads go straight to the preferences each time, so
 * nothing is cached.
 */
package com.braranor.sumebrowser.core.impl.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The web settings, kept in preferences.
 */
public class WebSettingsImpl implements IWebSettings {
    private static final String PREFS = "web_settings";
    private static final String KEY_INCOGNITO = "incognito";
    private static final String KEY_BLOCK_IMAGE = "block_image_mode";
    private static final String KEY_NIGHT = "night_mode";

    private final SharedPreferences prefs;
    private Runnable onChange;

    public WebSettingsImpl(Context context) {
        // The application context is kept rather than the caller's, so a short-lived context is
        // not held.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    @Override
    public boolean isIncognito() {
        return prefs.getBoolean(KEY_INCOGNITO, false);
    }

    @Override
    public void setIncognito(boolean incognito) {
        prefs.edit().putBoolean(KEY_INCOGNITO, incognito).apply();
        // apply updates the in-memory preferences before returning, so a listener that reads the
        // getters already sees the new value.
        changed();
    }

    @Override
    public BlockImageMode getBlockImageMode() {
        // The enum is stored by its name; an unknown stored name falls back to Default.
        String name = prefs.getString(KEY_BLOCK_IMAGE, BlockImageMode.Default.name());
        try {
            return BlockImageMode.valueOf(name);
        } catch (IllegalArgumentException e) {
            return BlockImageMode.Default;
        }
    }

    @Override
    public void setBlockImageMode(BlockImageMode mode) {
        prefs.edit().putString(KEY_BLOCK_IMAGE, mode.name()).apply();
        changed();
    }

    @Override
    public boolean isNightMode() {
        return prefs.getBoolean(KEY_NIGHT, false);
    }

    @Override
    public void setNightMode(boolean nightMode) {
        prefs.edit().putBoolean(KEY_NIGHT, nightMode).apply();
        changed();
    }

    @Override
    public void setOnChangeListener(Runnable listener) {
        // Only one listener is held; a new one replaces the old, and null stops notification.
        onChange = listener;
    }

    private void changed() {
        if (onChange != null) {
            onChange.run();
        }
    }
}
