/*
 * Reads the no-network message from the string resources once, in the constructor, so later calls
 * return that same text even if the locale changes.
 */
package com.cyratra.android.plus.common;

import android.content.Context;

import com.braranor.browser.euas.R;

/**
 * Texts the plus features show to the user, in the device's language.
 */
public class LocalizationStrings {

    private final String noNetworkConnection;

    public LocalizationStrings(Context context) {
        noNetworkConnection = context.getString(R.string.plus_no_network_connection);
    }

    public String getNoNetworkConnection() {
        return noNetworkConnection;
    }
}
