/*
 * Colour ids for the notification title and body text.
 */
package beltara.hoood.api;

import com.braranor.browser.euas.R;

/**
 * Default notification text colours.
 */
public class ColorIds {
    public static final int nc_color_title = R.color.nc_color_title;
    public static final int nc_color_text = R.color.nc_color_text;
}
