/*
 * Replaces WebView's find-in-page and archive saving under Robolectric, working on the static
 * pageText the test sets. setFindListener stores the listener that every find result is reported
 * to. findAllAsync counts case-insensitive matches, makes the first one active and reports at
 * once. findNext moves the active index round the match count. saveWebArchive writes the text to
 * the given path and hands the path, or null if writing fails, to the callback.
 */
package app.bookmark;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.io.FileWriter;
import java.io.IOException;
import java.util.Locale;

/**
 * Test shadow: the web engine's find and archive for a page whose text the test gives
 * ({@link #pageText}); Robolectric's WebView has neither.
 */
@Implements(WebView.class)
public class ShadowPageWebView extends ShadowWebView {
    public static String pageText = "";
    private WebView.FindListener findListener;
    private int matches;
    private int active;

    @Implementation
    protected void setFindListener(WebView.FindListener listener) {
        findListener = listener;
    }

    @Implementation
    protected void findAllAsync(String find) {
        String text = pageText.toLowerCase(Locale.ROOT);
        String word = find.toLowerCase(Locale.ROOT);
        matches = 0;
        // Searching again from i + 1 counts overlapping matches: "aa" in "aaa" counts 2.
        for (int i = text.indexOf(word); i >= 0; i = text.indexOf(word, i + 1)) {
            matches++;
        }
        active = 0;
        report();
    }

    @Implementation
    protected void findNext(boolean forward) {
        if (matches > 0) {
            // Going back adds matches - 1 so the modulo wraps instead of going negative: with 3
            // matches, back from 0 gives 2.
            active = (active + (forward ? 1 : matches - 1)) % matches;
            report();
        }
    }

    @Implementation
    protected void clearMatches() {
        // Only the count is zeroed, so findNext does nothing until the next findAllAsync.
        matches = 0;
    }

    @Implementation
    protected void saveWebArchive(String basename, boolean autoname, ValueCallback<String> callback) {
        try (FileWriter out = new FileWriter(basename)) {
            out.write(pageText);
            callback.onReceiveValue(basename);
        } catch (IOException e) {
            callback.onReceiveValue(null);
        }
    }

    private void report() {
        if (findListener != null) {
            // The last argument is always true because counting finished synchronously before this
            // report.
            findListener.onFindResultReceived(active, matches, true);
        }
    }
}
