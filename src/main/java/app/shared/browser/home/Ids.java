/*
 * Holds the view ids looked up by the scanner screens (barcode view, flashlight switch, result
 * text) and by the home page (feed stub, content container, refresh layout), plus shared toolbar
 * ids.
 */
package app.shared.browser.home;

import com.braranor.browser.euas.R;

/**
 * View ids under the names the home screens use: each constant is the app's R value.
 */
public final class Ids {

    public static final int zxing_barcode_scanner = R.id.zxing_barcode_scanner;
    public static final int switch_flashlight = R.id.switch_flashlight;
    public static final int img_back = R.id.img_back;
    public static final int title = R.id.title;
    public static final int back = R.id.back;
    public static final int toolbar_line = R.id.toolbar_line;
    public static final int root_view = R.id.root_view;
    public static final int tv_scan_result = R.id.tv_scan_result;
    public static final int feed_news_view_stub = R.id.feed_news_view_stub;
    public static final int home_content_container = R.id.home_content_container;
    public static final int homeRefreshLayout = R.id.homeRefreshLayout;

    /**
     * Private, so the class only ever serves as a holder of constants.
     */
    private Ids() {
    }
}
