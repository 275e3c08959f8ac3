/*
 * Keeps a single privacy space in the "privacy_space" preferences as three values: its id, whether
 * its setup is complete, and whether it is open. The readers compute everything from these values
 * on each call. So getCurrentPrivacySpaceId changes as soon as an open, close or save has been
 * applied.
 */
package com.braranor.browser.dataprovider.privacyspace;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.braranor.browser.dataprovider.config.ConfigCenter;

public class PrivacySpaceProviderImpl implements IPrivacySpaceProvider {
    private final SharedPreferences prefs;

    public PrivacySpaceProviderImpl(Context context) {
        prefs = context.getSharedPreferences("privacy_space", Context.MODE_PRIVATE);
    }

    @Override
    public String getCurrentPrivacySpaceId() {
        // Example: id "a1" saved as complete and opened gives "a1". The same id saved with
        // complete false gives the default id, even while open.
        return isPrivacySpaceEnable() ? prefs.getString("id", "") : ConfigCenter.DEFAULT_PRIVACY_SPACE_ID;
    }

    @Override
    public boolean isPrivacySpaceEnable() {
        // The open flag alone is not enough. The space must also have an id and a finished setup,
        // so a space opened mid-setup still stores data under the default id.
        return prefs.getBoolean("enabled", false) && isHasPrivacySpace(true);
    }

    @Override
    public void savePrivacySpace(String id, boolean complete) {
        // Saving a new id replaces the old one and leaves the open flag as it was.
        prefs.edit().putString("id", id).putBoolean("complete", complete).apply();
    }

    @Override
    public boolean isPrivacySpaceId(String id) {
        // An empty id never matches, even when nothing is stored and the stored value reads as
        // empty.
        return !TextUtils.isEmpty(id) && id.equals(prefs.getString("id", ""));
    }

    @Override
    public void openPrivacySpace() {
        prefs.edit().putBoolean("enabled", true).apply();
    }

    @Override
    public void closePrivacySpace() {
        prefs.edit().putBoolean("enabled", false).apply();
    }

    @Override
    public boolean isHasPrivacySpace(boolean complete) {
        // With no id stored, both true and false give false.
        return !TextUtils.isEmpty(prefs.getString("id", "")) && prefs.getBoolean("complete", false) == complete;
    }
}
