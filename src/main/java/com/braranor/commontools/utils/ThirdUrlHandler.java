/*
 * Turns an address into an intent, starts it, and reports whether an app took it.
 */
package com.braranor.commontools.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.net.URISyntaxException;

/**
 * Opens an address that is not a web page (intent:, market:, tel: ...) in the app that handles it.
 */
public final class ThirdUrlHandler {

    private ThirdUrlHandler() {
    }

    public static boolean handleThirdApplication(Context context, String url) {
        try {
            // intent: addresses are parsed into the full intent they encode; any other scheme
            // becomes a plain view intent.
            Intent intent = url.startsWith("intent:") ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (URISyntaxException | ActivityNotFoundException e) {
            return false;
        }
    }
}
