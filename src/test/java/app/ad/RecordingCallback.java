/*
 * Test AdCallback that appends one string per callback to the public events list in call order; a
 * failure records only its code and drops the message.
 */
package app.ad;

import java.util.ArrayList;
import java.util.List;

/** Records what an ad reports, in order. */
public class RecordingCallback implements AdCallback {
    public final List<String> events = new ArrayList<>();

    @Override
    public void onAdLoaded() {
        events.add("loaded");
    }

    @Override
    public void onAdFailed(int code, String msg) {
        events.add("failed " + code);
    }

    @Override
    public void onAdClicked() {
        events.add("clicked");
    }

    @Override
    public void onAdDismissed() {
        events.add("dismissed");
    }
}
