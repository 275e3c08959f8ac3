/*
 * Tests the QR scanner activity's picture-import and exit paths under Robolectric with native
 * graphics, so Bitmap drawing and PNG encoding produce real pixels for the decoder. Each test
 * opens CaptureActivity with the intent that startCapture launched from a host activity, then
 * clicks its buttons and feeds it activity results. picture draws a QR image with ZXing.
 * pickPicture returns that image as the picker's result and waits for decoding to end. The
 * assertions read the finishing state, result code, extra or toast.
 */
package com.braranor.browser.homeview.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.braranor.browser.dataprovider.DataProvider;
import com.braranor.browser.euas.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import app.shared.browser.home.capture.ScanIntentBuilder;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        DataProvider.init(app);
    }

    /** Draws the text as a QR code (or a blank page for null) into a PNG file. */
    private File picture(String text) throws Exception {
        // The page is 240 by 240 pixels and starts all white, so a null text leaves a picture with
        // no code in it.
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        if (text != null) {
            // The matrix is the same size as the bitmap, so each true cell maps to exactly one
            // black pixel.
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
            for (int y = 0; y < 240; y++) {
                for (int x = 0; x < 240; x++) {
                    if (matrix.get(x, y)) {
                        bitmap.setPixel(x, y, Color.BLACK);
                    }
                }
            }
        }
        // The file goes in the app's cache directory so it can be returned as a file Uri.
        File file = File.createTempFile("qrcode", ".png", app.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Opens the scanner as the home page does: through startCapture from the browser activity. */
    private CaptureActivity openScanner() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CaptureActivity.startCapture(host);
        // Takes the intent startCapture started and builds the activity from that exact intent, so
        // whatever startCapture put in it is present; the request code must be
        // ScanIntentBuilder's.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(ScanIntentBuilder.REQUEST_CODE, started.requestCode);
        return Robolectric.buildActivity(CaptureActivity.class, started.intent).setup().get();
    }

    private static Intent nextPick(CaptureActivity activity) {
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // The picker must be a content pick started with request code 101.
        assertEquals(101, pick.requestCode);
        return pick.intent;
    }

    /** Picks the picture and waits until the pool thread's decode has reached the main thread. */
    private static void pickPicture(CaptureActivity activity, File picture) throws Exception {
        // The permission must already be granted; without it, the click shows a dialog instead, as
        // the last test shows.
        activity.findViewById(R.id.open_picture).performClick();
        shadowOf(activity).receiveResult(nextPick(activity), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        // Waits at most 500 × 10 ms = 5 seconds. It stops as soon as the activity finishes, which
        // means success, or a toast appears, which means failure. Each pass idles the main looper
        // so the decode result posted from the pool thread can run.
        for (int i = 0; i < 500 && !activity.isFinishing() && ShadowToast.shownToastCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void pictureWithQrCodeFinishesWithItsText() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        CaptureActivity activity = openScanner();
        pickPicture(activity, picture("https://example.com/scan?q=1"));
        assertTrue(activity.isFinishing());
        // On success the result code is 101 and the decoded text is in the "qr_url" extra.
        assertEquals(101, shadowOf(activity).getResultCode());
        assertEquals("https://example.com/scan?q=1", shadowOf(activity).getResultIntent().getStringExtra("qr_url"));
    }

    @Test
    public void pictureWithoutCodeShowsErrorAndStaysOpen() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        CaptureActivity activity = openScanner();
        pickPicture(activity, picture(null));
        // A picture without a code shows the error toast and keeps the activity open for another
        // try.
        assertEquals(app.getString(R.string.qr_code_error), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backButtonFinishesWith102() {
        CaptureActivity activity = openScanner();
        activity.findViewById(R.id.img_back).performClick();
        assertTrue(activity.isFinishing());
        // The back button finishes with result code 102 and no pick.
        assertEquals(102, shadowOf(activity).getResultCode());
    }

    @Test
    public void withoutStoragePermissionAsksFirstAndPicksOnlyWhenGranted() {
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        CaptureActivity activity = openScanner();
        activity.findViewById(R.id.open_picture).performClick();
        // With the permission denied, the click shows a dialog and starts no picker.
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // A denied answer to request 18 still starts nothing; only the granted answer that follows
        // opens the picker.
        activity.onRequestPermissionsResult(18, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        activity.onRequestPermissionsResult(18, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        nextPick(activity);
    }
}
