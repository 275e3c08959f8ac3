/*
 * Robolectric tests of the download guide dialog. The first opening of the Downloads screen shows
 * it on step 1, and the aah and aaj controls move it between steps 1 and 2. The ri control
 * dismisses it, after which a later opening shows nothing. The aag control dismisses a dialog
 * built directly, and an activity that is finishing gets no dialog at all.
 */
package guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.braranor.browser.downloadprovider.DownloadActivity;
import com.braranor.browser.euas.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DownloadGuideDialogTest {

    private static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static String text(Dialog guide, int id) {
        return ((TextView) guide.findViewById(id)).getText().toString();
    }

    private static boolean shown(Dialog guide, int id) {
        return guide.findViewById(id).isShown();
    }

    /** The Downloads screen as the menu opens it, and the dialog it shows on top, if any. */
    private static Dialog openDownloads() {
        // Clearing the shadow's record first means a null from getLatestDialog proves that this
        // opening showed no dialog, rather than finding one left over from an earlier opening.
        ShadowDialog.reset();
        // setup() runs the activity through create, start and resume, so a dialog shown on launch
        // already exists when it returns.
        Robolectric.buildActivity(DownloadActivity.class).setup();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void downloadsShowTheGuideOnceAndItsStepsGoNextAndBackAndCloseOrSkipDismiss() {
        Activity activity = activity();
        Dialog guide = openDownloads();
        assertTrue(guide.isShowing());
        assertEquals("1", text(guide, R.id.aai));
        assertEquals(activity.getString(com.braranor.commontools.R.string.download_guide_title_first), text(guide, R.id.aaf));
        assertTrue(shown(guide, R.id.aah));
        assertTrue(shown(guide, R.id.aag));
        assertFalse(shown(guide, R.id.aaj));

        // On step 1, aah and aag are shown and aaj is not; after this click aah hides, aaj appears
        // and aai reads "2".
        guide.findViewById(R.id.aah).performClick();
        assertEquals("2", text(guide, R.id.aai));
        assertEquals(activity.getString(com.braranor.commontools.R.string.download_guide_title_second), text(guide, R.id.aaf));
        assertFalse(shown(guide, R.id.aah));
        assertTrue(shown(guide, R.id.aaj));

        // aaj goes back without dismissing: the dialog stays up on step 1 with aah visible again.
        guide.findViewById(R.id.aaj).performClick();
        assertTrue(guide.isShowing());
        assertEquals("1", text(guide, R.id.aai));
        assertEquals(View.VISIBLE, guide.findViewById(R.id.aah).getVisibility());

        guide.findViewById(R.id.ri).performClick();
        assertFalse(guide.isShowing());
        // The second opening comes after ri dismissed the guide, and it shows no dialog, so the
        // guide appears only once.
        assertNull(openDownloads());

        // Built and shown directly, with true as the second argument, to check that aag also
        // dismisses it.
        DownloadGuideDialog night = new DownloadGuideDialog(activity, true);
        night.show();
        night.dialog.findViewById(R.id.aag).performClick();
        assertFalse(night.dialog.isShowing());
    }

    @Test
    public void nothingShowsForAFinishingActivity() {
        Activity activity = activity();
        // finish() comes before show(), so the dialog field stays null and nothing reaches
        // ShadowDialog.
        activity.finish();
        DownloadGuideDialog guide = new DownloadGuideDialog(activity, false);
        guide.show();
        assertNull(guide.dialog);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
