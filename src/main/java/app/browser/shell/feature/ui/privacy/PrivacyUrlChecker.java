/*
 * Decides from a privacy space id and a URL whether a web address belongs to an open privacy
 * space.
 */
package app.browser.shell.feature.ui.privacy;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.URLUtil;

/**
 * Keeps web pages opened inside an open privacy space from being acted on outside it.
 */
public final class PrivacyUrlChecker {

    /** The id of the main space, where no privacy space is open. */
    private static final String MAIN_SPACE_ID = "0";

    private PrivacyUrlChecker() {
    }

    /**
     * @return true when the URL is a web page of an open privacy space, so the caller leaves it
     * alone
     */
    public static boolean interceptUrl(Activity activity, String url, String privacySpaceId) {
        // True only for a non-empty id other than "0" together with an http or https URL; id "0",
        // or a URL such as "about:blank", gives false.
        return !TextUtils.isEmpty(privacySpaceId) && !MAIN_SPACE_ID.equals(privacySpaceId)
                && URLUtil.isNetworkUrl(url);
    }
}
