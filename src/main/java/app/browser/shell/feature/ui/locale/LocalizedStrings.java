/*
 * Looks up a string resource in the device's configuration, or in a copy of it whose locale is set
 * to a chosen language, and returns a fallback when the lookup throws.
 */
package app.browser.shell.feature.ui.locale;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Strings in the language the app is set to, which may differ from the device's.
 */
public final class LocalizedStrings {

    private LocalizedStrings() {
    }

    /**
     * @param languageTag a BCP 47 tag such as "es" or "pt-BR"; empty means the device's language
     * @param fallback    returned when the string can't be had
     */
    public static String getString(Context context, int resId, String languageTag, String fallback) {
        try {
            if (TextUtils.isEmpty(languageTag)) {
                return context.getString(resId);
            }
            // Only a copy of the configuration is changed, so the app's own resources keep their
            // locale.
            Configuration config = new Configuration(context.getResources().getConfiguration());
            // Underscores become hyphens, so a tag written as "pt_BR" is read as the well-formed
            // "pt-BR".
            config.setLocale(Locale.forLanguageTag(languageTag.replace('_', '-')));
            return context.createConfigurationContext(config).getString(resId);
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
