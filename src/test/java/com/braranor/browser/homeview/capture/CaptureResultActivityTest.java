/*
 * Checks that the scan-result screen shows a fixed title and the scanned text, takes its colours
 * from the night-mode setting, and closes on back. The screen is always launched through its
 * static start helper. setUp initialises DataProvider before every test because show writes the
 * night-mode flag through it. show then captures the intent the host fired and builds the activity
 * from that intent, so the text reaches the screen only through the started intent.
 */
package com.braranor.browser.homeview.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.braranor.browser.dataprovider.DataProvider;
import com.braranor.browser.euas.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CaptureResultActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        DataProvider.init(app);
    }

    /**
     * Night mode is set before the activity is built because the colour assertions read values
     * chosen during setup. A plain AppCompatActivity serves as the launcher so that start receives
     * an Activity context.
     */
    private CaptureResultActivity show(boolean night) {
        DataProvider.getInstance().getAppSettings().setNightMode(night);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CaptureResultActivity.start(host, "WIFI:S:home;T:WPA;P:secret;;");
        // getNextStartedActivity pops the intent Robolectric recorded without launching anything,
        // so the test builds the activity by hand from that intent.
        Intent started = shadowOf(host).getNextStartedActivity();
        CaptureResultActivity activity = Robolectric.buildActivity(CaptureResultActivity.class, started).setup().get();
        TextView title = activity.findViewById(R.id.title);
        assertEquals(app.getString(R.string.qr_code_result), title.getText().toString());
        assertEquals("WIFI:S:home;T:WPA;P:secret;;", ((TextView) activity.findViewById(R.id.tv_scan_result)).getText().toString());
        return activity;
    }

    private int color(int res) {
        return app.getColor(res);
    }

    /**
     * This assumes the root view's background is a plain ColorDrawable; any other drawable type
     * makes the cast throw.
     */
    private static int background(CaptureResultActivity activity) {
        return ((ColorDrawable) activity.findViewById(R.id.root_view).getBackground()).getColor();
    }

    @Test
    public void showsTextUnderTitleInDayColours() {
        CaptureResultActivity activity = show(false);
        assertEquals(color(R.color.dark_333333), activity.titleView.getCurrentTextColor());
        assertEquals(color(R.color.dark_404040), activity.resultText.getCurrentTextColor());
        assertEquals(color(R.color.white_ffffff), background(activity));
    }

    @Test
    public void showsTextInNightColoursAndBackCloses() {
        CaptureResultActivity activity = show(true);
        assertEquals(color(R.color.public_night_mode_text), activity.titleView.getCurrentTextColor());
        assertEquals(color(R.color.public_night_mode_text), activity.resultText.getCurrentTextColor());
        assertEquals(color(R.color.public_night_mode_content), background(activity));
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startFromNonActivityContextUsesNewTask() {
        // Application is not an Activity, so start must add FLAG_ACTIVITY_NEW_TASK. The bitwise
        // test passes whatever other flags are also set.
        CaptureResultActivity.start(app, "x");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
