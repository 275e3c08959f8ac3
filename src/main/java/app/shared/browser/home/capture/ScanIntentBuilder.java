/*
 * Collects extras in a map and builds an explicit intent only in createScanIntent, so a key set
 * twice keeps its last value. The setters return this for chaining.
 */
package app.shared.browser.home.capture;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Starts the scanner activity for a result. The result comes back to the calling activity's
 * onActivityResult with {@link #REQUEST_CODE}: 101 with the text in "qr_url", or 102 for back.
 */
public class ScanIntentBuilder {

    public static final int REQUEST_CODE = 0x0000c0de;
    /**
     * ScanCaptureManager reads this extra and treats its absence as true.
     */
    public static final String ORIENTATION_LOCKED = "SCAN_ORIENTATION_LOCKED";

    private final Activity activity;
    private final Map<String, Object> extras = new HashMap<>();
    /**
     * Has no default; setCaptureActivity is expected before createScanIntent.
     */
    private Class<? extends Activity> captureActivity;

    public ScanIntentBuilder(Activity activity) {
        this.activity = activity;
    }

    public ScanIntentBuilder setOrientationLocked(boolean locked) {
        return addExtra(ORIENTATION_LOCKED, locked);
    }

    public ScanIntentBuilder addExtra(String key, Object value) {
        extras.put(key, value);
        return this;
    }

    public ScanIntentBuilder setCaptureActivity(Class<? extends Activity> captureActivity) {
        this.captureActivity = captureActivity;
        return this;
    }

    public Intent createScanIntent() {
        Intent intent = new Intent(activity, captureActivity);
        Bundle bundle = new Bundle();
        // Only Integer and Boolean keep their types; any other non-null value becomes its
        // toString() text, and null values are dropped, so addExtra("n", 5L) arrives as the String
        // "5".
        for (Map.Entry<String, Object> entry : extras.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Integer) {
                bundle.putInt(entry.getKey(), (Integer) value);
            } else if (value instanceof Boolean) {
                bundle.putBoolean(entry.getKey(), (Boolean) value);
            } else if (value != null) {
                bundle.putString(entry.getKey(), value.toString());
            }
        }
        // The whole bundle is merged into the intent's extras at once.
        intent.putExtras(bundle);
        return intent;
    }

    public void initiateScan() {
        activity.startActivityForResult(createScanIntent(), REQUEST_CODE);
    }
}
