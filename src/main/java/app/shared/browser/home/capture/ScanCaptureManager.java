/*
 * The owning activity is expected to forward each lifecycle call here: initializeFromIntent while
 * creating, onResume and onPause to resume and pause the barcode view, onSaveInstanceState to keep
 * the orientation lock, and onDestroy to block late results. startDecode arms a decode whose text
 * goes to returnResult.
 */
package app.shared.browser.home.capture;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.braranor.browser.mini.BrowserActivity;

/**
 * Drives the scanner's barcode view through the activity's life. A decoded text finishes the
 * activity with result 101 and the text in "qr_url", as a decoded picture does; the flag given
 * by the caller goes back with it.
 */
public class ScanCaptureManager {

    private static final String SAVED_ORIENTATION = "SAVED_ORIENTATION_LOCK";

    private final Activity activity;
    private final DecoratedBarcodeView barcodeView;
    /**
     * UNSPECIFIED means no lock; only another value is applied to the activity.
     */
    private int orientationLock = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    private int flag;
    /**
     * Set by onDestroy so that returnResult ignores a decode that lands afterwards.
     */
    private boolean destroyed;

    public ScanCaptureManager(Activity activity, DecoratedBarcodeView barcodeView) {
        this.activity = activity;
        this.barcodeView = barcodeView;
    }

    public void initializeFromIntent(Intent intent, Bundle savedInstanceState) {
        // A saved lock wins, so after recreation the screen keeps its first orientation instead of
        // recomputing it from the new configuration.
        if (savedInstanceState != null) {
            orientationLock = savedInstanceState.getInt(SAVED_ORIENTATION, orientationLock);
        } else if (intent != null && intent.getBooleanExtra(ScanIntentBuilder.ORIENTATION_LOCKED, true)) {
            // The extra defaults to true, so only an explicit false leaves the screen free. A
            // landscape configuration locks to SENSOR_LANDSCAPE, and anything else locks to
            // SENSOR_PORTRAIT.
            orientationLock = activity.getResources().getConfiguration().orientation
                    == android.content.res.Configuration.ORIENTATION_LANDSCAPE
                    ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        }
        if (orientationLock != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            activity.setRequestedOrientation(orientationLock);
        }
    }

    public void startDecode() {
        barcodeView.decodeSingle(new DecoratedBarcodeView.DecodeCallback() {
            @Override
            public void onDecoded(String text) {
                returnResult(text);
            }
        });
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void returnResult(String text) {
        if (destroyed) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("qr_url", text);
        intent.putExtra("flag", flag);
        activity.setResult(BrowserActivity.SCAN_RESULT_OK, intent);
        activity.finish();
    }

    public void onResume() {
        barcodeView.resume();
    }

    public void onPause() {
        barcodeView.pause();
    }

    public void onDestroy() {
        destroyed = true;
    }

    /**
     * Read back by initializeFromIntent when the activity is recreated.
     */
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(SAVED_ORIENTATION, orientationLock);
    }
}
