/*
 * Keeps the game domain list the server sends as a string set in the private "game_domain"
 * preferences.
 */
package com.braranor.browser.dataprovider.gamedomain;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class GameDomainProviderImpl implements IGameDomainProvider {
    private final SharedPreferences prefs;

    public GameDomainProviderImpl(Context context) {
        prefs = context.getSharedPreferences("game_domain", Context.MODE_PRIVATE);
    }

    @Override
    public void updateServerConf(List<String> domains) {
        // Going through a HashSet drops duplicates and order. A null list stores an empty set,
        // which clears any earlier domains.
        prefs.edit().putStringSet("domains", new HashSet<>(domains != null ? domains : new ArrayList<>())).apply();
    }

    @Override
    public List<String> getDomains() {
        // Copies the stored set into a new list, so callers get their own list rather than the
        // preferences' set. The order is whatever the set gives.
        return new ArrayList<>(prefs.getStringSet("domains", new HashSet<>()));
    }
}
