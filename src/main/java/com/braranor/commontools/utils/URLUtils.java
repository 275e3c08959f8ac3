/*
 * Parses URL strings for validity, scheme and host, and derives short labels such as a site's
 * first letter; the host-based methods share getHost, so an empty or unparsable url yields empty
 * strings.
 */
package com.braranor.commontools.utils;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;

/**
 * URL checks.
 */
public final class URLUtils {

    private URLUtils() {
    }

    /** A web address, with or without its http(s) scheme. */
    public static boolean isValidUrl(String url) {
        // Leading and trailing spaces are trimmed before matching; null and empty input are
        // rejected first.
        return !TextUtils.isEmpty(url) && Patterns.WEB_URL.matcher(url.trim()).matches();
    }

    public static boolean isHttpOrHttpsUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /** The host without a leading "www.", e.g. "news.example.org" for https://www.news.example.org/a. */
    public static String getTopSiteDomainName(String url) {
        String host = getHost(url);
        return host.startsWith("www.") ? host.substring(4) : host;
    }

    /** The registrable domain: the host's last two labels, e.g. "example.org" for m.news.example.org. */
    public static String getTopDomainName(String url) {
        String[] labels = getHost(url).split("\\.");
        // Hosts of one or two labels are returned whole; an empty host splits into one empty label
        // and so returns "".
        return labels.length <= 2 ? getHost(url) : labels[labels.length - 2] + "." + labels[labels.length - 1];
    }

    /** The first letter or digit of a title, upper-cased, or "" when it has none. */
    public static String getTitleFirstChar(String title) {
        if (title != null) {
            // Skips punctuation and spaces, e.g. "  [Daily]" gives "D".
            for (int i = 0; i < title.length(); i++) {
                if (Character.isLetterOrDigit(title.charAt(i))) {
                    return String.valueOf(title.charAt(i)).toUpperCase();
                }
            }
        }
        return "";
    }

    /** The first letter of the site's name, e.g. "E" for https://www.example.org. */
    public static String getDomainFirstChar(String url) {
        return getTitleFirstChar(getTopSiteDomainName(url));
    }

    private static String getHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // A scheme is added when it is missing so that Uri can find a host, e.g. "example.org/a"
        // parses with host example.org.
        String host = Uri.parse(url.contains("://") ? url : "http://" + url).getHost();
        return host == null ? "" : host.toLowerCase();
    }
}
