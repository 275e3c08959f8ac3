/*
 * String ids for the titles of the previous and next paging actions.
 */
package beltara.hoood.api;

import com.braranor.browser.euas.R;

/**
 * Titles of the media-style paging actions.
 */
public class StringIds {
    public static final int beltara_nc_media_previous = R.string.beltara_nc_media_previous;
    public static final int beltara_nc_media_next = R.string.beltara_nc_media_next;
}
