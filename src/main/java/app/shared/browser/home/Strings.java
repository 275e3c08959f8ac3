/*
 * Holds the two text resources of a QR code scan: an error text and a result text.
 */
package app.shared.browser.home;

import com.braranor.browser.euas.R;

/**
 * Strings under the names the home screens use: each constant is the app's R value.
 */
public final class Strings {

    public static final int qr_code_error = R.string.qr_code_error;
    public static final int qr_code_result = R.string.qr_code_result;

    private Strings() {
    }
}
