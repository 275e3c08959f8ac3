package guide;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.braranor.browser.dataprovider.DataProvider;
import com.braranor.browser.euas.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GuidePagerAdapterTest {

    @Test
    public void threeIntroPagesShowImageTitleAndTextInTheBrowserLanguage() {
        DataProvider.getInstance().getAppSettings().setBrowserLanguage("es");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        pager.setOffscreenPageLimit(2);
        activity.setContentView(pager);
        GuidePagerAdapter adapter = new GuidePagerAdapter(activity);
        pager.setAdapter(adapter);
        ShadowLooper.idleMainLooper();

        assertEquals(3, pager.getChildCount());
        int[] images = {R.mipmap.hi, R.mipmap.hj, R.mipmap.hk};
        String[] titles = {"Rápido y ligero", "Privado cuando quieras", "Noticias para ti"};
        for (int i = 0; i < 3; i++) {
            android.view.View page = pager.getChildAt(i);
            assertEquals(images[i], Shadows.shadowOf(((ImageView) page.findViewById(R.id.ph)).getDrawable())
                    .getCreatedFromResId());
            assertEquals(titles[i], ((TextView) page.findViewById(R.id.a88)).getText().toString());
        }
        assertEquals("Desliza hacia arriba en la página de inicio para ver las últimas noticias.",
                ((TextView) pager.getChildAt(2).findViewById(R.id.a81)).getText().toString());

        // a language change shows on the next refresh
        DataProvider.getInstance().getAppSettings().setBrowserLanguage("");
        adapter.notifyDataSetChanged();
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(com.braranor.commontools.R.string.guide_text_title_3),
                ((TextView) pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.a88)).getText().toString());
    }
}
