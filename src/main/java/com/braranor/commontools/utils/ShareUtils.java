/*
 * Wraps a plain-text send intent in the system chooser and starts it.
 */
package com.braranor.commontools.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class ShareUtils {
    /** Opens the share chooser with the page's title as subject and its title and URL as text. */
    public static void sharePage(Context context, String title, String url, String chooserTitle) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        // Title and URL go on separate lines, so a receiver that reads only the text still gets
        // both.
        send.putExtra(Intent.EXTRA_TEXT, title + "\n" + url);
        Intent chooser = Intent.createChooser(send, chooserTitle);
        // A context that is not an activity needs FLAG_ACTIVITY_NEW_TASK to start the chooser.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
