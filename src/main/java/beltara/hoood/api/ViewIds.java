/*
 * View ids inside the notification layouts: nc_ ids for the icon, title, text and banner; message_
 * ids for the title, subtitle and large icon; mm_icon; and the previous and next buttons.
 */
package beltara.hoood.api;

import com.braranor.browser.euas.R;

/**
 * The views of the notification layouts.
 */
public class ViewIds {
    public static final int nc_icon = R.id.nc_icon;
    public static final int nc_title = R.id.nc_title;
    public static final int nc_text = R.id.nc_text;
    public static final int nc_banner = R.id.nc_banner;
    public static final int message_title = R.id.message_title;
    public static final int message_subtitle = R.id.message_subtitle;
    public static final int message_big_icon = R.id.message_big_icon;
    public static final int mm_icon = R.id.mm_icon;
    public static final int previous_message = R.id.previous_message;
    public static final int next_message = R.id.next_message;
}
