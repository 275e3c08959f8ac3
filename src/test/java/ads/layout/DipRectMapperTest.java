/*
 * Checks that DipRectMapper converts pixel values to dips at xhdpi, where the density is 2 and the
 * mapper is built with 2f, so every value is halved.
 */
package ads.layout;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class DipRectMapperTest {

    @Test
    public void pixelRectanglesComeBackInDips() {
        DipRectMapper mapper = new DipRectMapper(RuntimeEnvironment.getApplication(), 2f);
        mapper.setFrame(10, 20, 100, 50);
        mapper.setSize(300, 200);
        mapper.setBounds(0, 40, 60, 80);
        mapper.setInset(4, 8, 12, 16);

        // Frame is x, y, width, height: right = (10 + 100) / 2 = 55 and bottom = (20 + 50) / 2 =
        // 35.
        assertEquals(new Rect(5, 10, 55, 35), mapper.getFrameDips());
        assertEquals(new Rect(0, 0, 150, 100), mapper.getSizeDips());
        // Bounds follow the same rule: bottom = (40 + 80) / 2 = 60.
        assertEquals(new Rect(0, 20, 30, 60), mapper.getBoundsDips());
        // Raw bounds stay in pixels with width and height added, so 40 + 80 = 120.
        assertEquals(new Rect(0, 40, 60, 120), mapper.getRawBounds());
        // Insets are halved one by one and never added together.
        assertEquals(new Rect(2, 4, 8, 12), mapper.getInsetDips());
    }
}
