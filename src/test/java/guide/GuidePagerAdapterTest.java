/*
 * Robolectric test of the first-launch intro with the browser language set to Spanish. Three pager
 * pages show their texts, and a tap on a page other than the last leaves the pager up. A tap on
 * the last page removes the pager and brings up the home guide, and a second launch shows no
 * intro.
 */
package guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.braranor.browser.dataprovider.DataProvider;
import com.braranor.browser.euas.R;
import com.braranor.browser.mini.BrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GuidePagerAdapterTest {

    /** The shown intro page: its title, after checking its image. */
    private static View page(ViewPager pager, int position) {
        pager.setCurrentItem(position, false);
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            int image = Shadows.shadowOf(((ImageView) page.findViewById(R.id.ph)).getDrawable()).getCreatedFromResId();
            if (image == new int[]{R.mipmap.hi, R.mipmap.hj, R.mipmap.hk}[position]) {
                return page;
            }
        }
        throw new AssertionError("page " + position + " not shown");
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void firstLaunchShowsThreeIntroPagesInTheBrowserLanguageThenTheHomeGuide() {
        // Reuses GuideManagerTest's reset of the static guide flags, so this launch counts as the
        // first.
        new GuideManagerTest().newProcess();
        // Set before the activity is built, so the intro texts come out in Spanish.
        DataProvider.getInstance().getAppSettings().setBrowserLanguage("es");
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        ViewPager pager = activity.introPager;
        assertTrue(pager.isShown());
        assertTrue(GuideManagerTest.guides(activity).isEmpty());
        assertEquals("Rápido y ligero", text(page(pager, 0), R.id.a88));
        page(pager, 0).performClick();
        assertTrue(pager.isShown());
        assertEquals("Privado cuando quieras", text(page(pager, 1), R.id.a88));
        View last = page(pager, 2);
        assertEquals("Noticias para ti", text(last, R.id.a88));
        assertEquals("Desliza hacia arriba en la página de inicio para ver las últimas noticias.", text(last, R.id.a81));

        // Only the last page's click closes the intro: introPager becomes null and the home guide
        // shows.
        last.performClick();
        assertNull(activity.introPager);
        assertEquals(List.of(activity.getString(R.string.guide_tip_home)), GuideManagerTest.guides(activity));

        // A second launch in the same run shows no intro.
        assertNull(Robolectric.buildActivity(BrowserActivity.class).setup().get().introPager);
    }
}
