/*
 * Looks up the current page's host for ad-block code through the browser window's page manager.
 */
package browser.adblock;

import android.content.Context;
import android.net.Uri;

import com.braranor.browser.mini.BrowserActivity;

import core.tab.BrowserTab;

public class AdblockUtils {
    /** The host of the browser window's current page, or "" on the home page. */
    public static String getHost(Context context) {
        if (context instanceof BrowserActivity) {
            BrowserTab tab = ((BrowserActivity) context).pageManager.getCurrentTab();
            if (tab != null && !tab.isHomePage()) {
                // Uri.getHost is null for an address without an authority, such as "about:blank",
                // and that case also yields "".
                String host = Uri.parse(tab.getUrl()).getHost();
                return host == null ? "" : host;
            }
        }
        return "";
    }
}
