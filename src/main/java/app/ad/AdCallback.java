/*
 * Four events an ad reports: loaded, failed with a code and message, clicked, and closed.
 */
package app.ad;

/**
 * Result of one ad request, sent by the ad to its owner.
 */
public interface AdCallback {
    void onAdLoaded();

    void onAdFailed(int code, String msg);

    void onAdClicked();

    void onAdDismissed();
}
