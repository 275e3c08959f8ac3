/*
 * Implements AdSequenceListener with empty methods, so every load, failure and dismissal is
 * ignored.
 */
package app.ad.sequence;

/**
 * 注释: 空监听器
 */

public class NoOpAdListener implements AdSequenceListener {

    @Override
    public void onAdLoaded() {

    }

    @Override
    public void onAdFailed(int error) {

    }

    @Override
    public void onAdDismissed() {

    }
}
