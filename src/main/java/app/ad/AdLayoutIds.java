package app.ad;

import com.braranor.browser.euas.R;

/**
 * The native ad layouts.
 */
public final class AdLayoutIds {
    public static final int ad_facebook_native_item_black = R.layout.ad_facebook_native_item_black;
    public static final int ad_facebook_native_item_menu = R.layout.ad_facebook_native_item_menu;
    public static final int ad_facebook_native_item_new = R.layout.ad_facebook_native_item_new;
    public static final int ad_facebook_native_item_small = R.layout.ad_facebook_native_item_small;
    public static final int ad_google_advanced_native_small = R.layout.ad_google_advanced_native_small;
    public static final int ad_google_advanced_native_medium = R.layout.ad_google_advanced_native_medium;

    private AdLayoutIds() {
    }
}
