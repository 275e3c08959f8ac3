/*
 * Keeps the user's browser settings as separate keys in the "app_settings" preferences, and each
 * getter supplies its own default for a key that was never written. Every setter writes one key
 * with apply, so the next getter sees the new value at once while the disk write happens later.
 * setTranslationLanguage is the one place where a server document sets values, and it overwrites
 * only the languages the document carries.
 */
package com.braranor.browser.dataprovider.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.braranor.browser.dataprovider.config.model.TranslationLanguageModel;

import java.util.Locale;

public class AppSettingsImpl implements IAppSettings {
    private final SharedPreferences prefs;

    public AppSettingsImpl(Context context) {
        prefs = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
    }

    /**
     * The two put overloads choose putBoolean or putString by the value's type, and each call is
     * its own edit.
     */
    private void put(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    private void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    @Override
    public boolean isNightMode() {
        return prefs.getBoolean("night_mode", false);
    }

    @Override
    public void setNightMode(boolean nightMode) {
        put("night_mode", nightMode);
    }

    @Override
    public boolean isAutoHideToolbar() {
        // This is the only flag that defaults to true, so toolbars auto-hide until the setting is
        // turned off.
        return prefs.getBoolean("auto_hide_toolbar", true);
    }

    @Override
    public void setAutoHideToolbar(boolean autoHide) {
        put("auto_hide_toolbar", autoHide);
    }

    @Override
    public String getTranslateLanguage() {
        // With no stored value, the default follows the device locale at each call, for example
        // "de" on a German device. So the result tracks the system language until a language is
        // saved.
        return prefs.getString("translate_language", Locale.getDefault().getLanguage());
    }

    @Override
    public void setTranslateLanguage(String language) {
        put("translate_language", language);
    }

    @Override
    public boolean getTranslateByParagraph() {
        return prefs.getBoolean("translate_by_paragraph", false);
    }

    @Override
    public void setTranslateByParagraph(boolean byParagraph) {
        put("translate_by_paragraph", byParagraph);
    }

    @Override
    public String getBrowserLanguage() {
        // The empty default, rather than a locale, marks that no browser language was chosen.
        return prefs.getString("browser_language", "");
    }

    @Override
    public void setBrowserLanguage(String language) {
        put("browser_language", language);
    }

    @Override
    public void setTranslationLanguage(TranslationLanguageModel model) {
        // Empty or null values from the server are skipped, so a document carrying only one
        // language leaves the other setting unchanged. A value that is present overwrites whatever
        // was saved before, including a user's choice.
        if (!TextUtils.isEmpty(model.getTranslate_language())) {
            put("translate_language", model.getTranslate_language());
        }
        if (!TextUtils.isEmpty(model.getBrowser_language())) {
            setBrowserLanguage(model.getBrowser_language());
        }
    }

    @Override
    public boolean isVideoSniffing() {
        return prefs.getBoolean("video_sniffing", false);
    }

    @Override
    public void setVideoSniffing(boolean enable) {
        put("video_sniffing", enable);
    }

    @Override
    public boolean isTaboolaNotificationEnable() {
        // Defaults to false, like the sniffing and operator path flags.
        return prefs.getBoolean("taboola_notification", false);
    }

    @Override
    public void setTaboolaNotificationEnable(boolean enable) {
        put("taboola_notification", enable);
    }

    @Override
    public boolean isOperatorPathToggle() {
        return prefs.getBoolean("operator_path_toggle", false);
    }

    @Override
    public void setOperatorPathToggle(boolean enable) {
        put("operator_path_toggle", enable);
    }
}
