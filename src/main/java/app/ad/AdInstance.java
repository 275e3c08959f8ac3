/*
 * An ad that can be shown and released, and that names its format and its network.
 */
package app.ad;

/**
 * One requested ad. getType gives "interstitial", "native" or "banner"; getName gives the
 * network, "facebook" or "google".
 */
public interface AdInstance {
    void show();

    void destroy();

    String getType();

    String getName();
}
