/*
 * Checks that AdBlockItemView reads its icon, number, unit and hint from XML attributes, and how
 * it handles empty or null values. The helper follows the inflation order: the constructor
 * receives the attribute set first, and then onFinishInflate is called directly before any
 * assertion.
 */
package com.braranor.browser.homeview.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.util.AttributeSet;

import com.braranor.browser.homeview.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdBlockItemViewTest {

    /** Builds the view as the layout inflater does: the XML attributes, then onFinishInflate. */
    private static AdBlockItemView inflate(AttributeSet attrs) {
        AdBlockItemView view = new AdBlockItemView(RuntimeEnvironment.getApplication(), attrs);
        view.onFinishInflate();
        return view;
    }

    @Test
    public void xmlAttributesShowIconNumberUnitAndHint() {
        // The icon attribute is a resource reference string that Robolectric resolves, so
        // getIconResId must equal the mipmap id and a drawable must be set.
        AdBlockItemView view = inflate(Robolectric.buildAttributeSet()
                .addAttribute(R.attr.ad_block_icon, "@mipmap/icon_vpn_connected")
                .addAttribute(R.attr.ad_block_content, "12.5")
                .addAttribute(R.attr.ad_block_unit, "MB")
                .addAttribute(R.attr.ad_block_hint, "Data saved")
                .build());
        assertEquals(R.mipmap.icon_vpn_connected, view.getIconResId());
        assertNotNull(view.iconView.getDrawable());
        assertEquals("12.5", view.dataView.getText().toString());
        assertEquals("MB", view.unitView.getText().toString());
        assertEquals("Data saved", view.hintView.getText().toString());
    }

    @Test
    public void emptyNumberShowsZeroAndLaterEmptyValuesClearText() {
        AdBlockItemView view = inflate(Robolectric.buildAttributeSet()
                .addAttribute(R.attr.ad_block_unit, "MB")
                .build());
        // With no content attribute the number shows 0.0 rather than blank, and with no icon
        // attribute no drawable is set.
        assertEquals("0.0", view.dataView.getText().toString());
        assertNull(view.iconView.getDrawable());

        // Setting 3 and then an empty string shows that empty content falls back to 0.0 instead of
        // keeping the previous value. A null unit leaves the unit text empty.
        view.setContent("3");
        view.setContent("");
        view.setUnit(null);
        assertEquals("0.0", view.dataView.getText().toString());
        assertEquals("", view.unitView.getText().toString());
    }
}
