/*
 * Robolectric test of DialogFactory's messages. A plain message hides its action even after
 * setAction, and when given 0 it closes exactly at DEFAULT_DURATION. An action message runs its
 * listener on click, which here cancels it.
 */
package widget.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MessageDialogTest {

    @Test
    public void plainMessageTakesNoActionAndGoesAfterTheDefaultTime() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MessageDialog plain = DialogFactory.make(activity, "Saved", 0, DialogFactory.TYPE_PLAIN);
        plain.setAction("Edit", v -> { });
        plain.show();
        assertEquals(View.GONE, plain.actionView.getVisibility());
        // Idling one millisecond short of DEFAULT_DURATION, then the last one, pins the close time
        // exactly.
        ShadowLooper.idleMainLooper(DialogFactory.DEFAULT_DURATION - 1, TimeUnit.MILLISECONDS);
        assertTrue(plain.isShowing());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertFalse(plain.isShowing());

        // The 5000 ms duration is never reached; the click alone closes it.
        MessageDialog withAction = DialogFactory.make(activity, "Added", 5000, DialogFactory.TYPE_ACTION);
        withAction.setAction("Edit", v -> withAction.cancel());
        withAction.show();
        withAction.actionView.performClick();
        assertFalse(withAction.isShowing());
    }
}
