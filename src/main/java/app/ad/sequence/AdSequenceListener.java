/*
 * Receives the loaded, failed and dismissed events of an ad loader.
 */
package app.ad.sequence;

/**
 * 注释: 广告监听器
 */

public interface AdSequenceListener {
    void onAdLoaded();
    /**
     * AdSourceLoader always passes -1 here, never the network's own error code.
     */
    void onAdFailed(int error);
    void onAdDismissed();
}
