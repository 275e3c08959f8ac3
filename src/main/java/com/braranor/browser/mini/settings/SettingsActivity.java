/*
 * Binds switches and language lists straight to IAppSettings, so each change is saved as it is
 * made, with no save button. Night mode is also written to the runtime web settings, which
 * BrowserActivity listens to and applies to its pages. A clear-data button, or the openClearData
 * entry point, asks for confirmation before wiping history, search history, web cache and cookies.
 */
package com.braranor.browser.mini.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.Toast;

import com.braranor.browser.dataprovider.DataProvider;
import com.braranor.browser.dataprovider.settings.IAppSettings;
import com.braranor.browser.euas.R;
import com.braranor.commonview.swipe.BaseSwipeBackActivity;
import com.braranor.sumebrowser.core.db.BrowserDatabaseService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import core.AppRuntime;

/**
 * The app settings the running app reads (night mode, auto-hide toolbar, translate and browser
 * language), and clearing the browsing data of the current privacy space.
 */
public class SettingsActivity extends BaseSwipeBackActivity {
    /**
     * Intent extras read in onCreate and confirmClearData.
     */
    public static final String EXTRA_CLEAR_DATA = "clear_data";
    public static final String EXTRA_NIGHT_MODE = "night_mode";

    public IAppSettings settings;

    /** Opens the settings at clearing browsing data. */
    public static void openClearData(Activity activity, boolean nightMode) {
        activity.startActivity(new Intent(activity, SettingsActivity.class)
                .putExtra(EXTRA_CLEAR_DATA, true).putExtra(EXTRA_NIGHT_MODE, nightMode));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screens_settings);
        settings = DataProvider.getInstance().getAppSettings();
        Switch night = findViewById(R.id.screens_night);
        night.setChecked(settings.isNightMode());
        night.setOnCheckedChangeListener((v, on) -> {
            // The app setting is the one BrowserActivity.onResume compares; the web setting makes
            // its pages apply the change at once.
            settings.setNightMode(on);
            AppRuntime.getInstance().getWebSettings().setNightMode(on);
        });
        Switch autoHide = findViewById(R.id.screens_auto_hide);
        autoHide.setChecked(settings.isAutoHideToolbar());
        autoHide.setOnCheckedChangeListener((v, on) -> settings.setAutoHideToolbar(on));

        // Parallel arrays: the name at an index labels the tag at the same index.
        List<String> names = Arrays.asList(getResources().getStringArray(R.array.screens_language_names));
        List<String> tags = Arrays.asList(getResources().getStringArray(R.array.screens_language_tags));
        // A page is translated to a language: "System" is offered for the browser language only.
        bindLanguage(findViewById(R.id.screens_translate_lang), names.subList(1, names.size()),
                tags.subList(1, tags.size()), settings.getTranslateLanguage(), tag -> settings.setTranslateLanguage(tag));
        bindLanguage(findViewById(R.id.screens_browser_lang), names, tags, settings.getBrowserLanguage(),
                tag -> settings.setBrowserLanguage(tag));

        findViewById(R.id.screens_clear_data).setOnClickListener(v -> confirmClearData());
        // When opened through openClearData, the confirmation appears at once over the settings.
        if (getIntent().getBooleanExtra(EXTRA_CLEAR_DATA, false)) {
            confirmClearData();
        }
    }

    interface LanguageSetter {
        void set(String tag);
    }

    /** A language the list does not offer (the server may set one) is shown as one more choice. */
    private void bindLanguage(Spinner spinner, List<String> offeredNames, List<String> offeredTags, String current,
            LanguageSetter setter) {
        // Copies are needed because lists from Arrays.asList, and their subLists, cannot grow; add
        // on them would throw UnsupportedOperationException.
        List<String> names = new ArrayList<>(offeredNames);
        List<String> tags = new ArrayList<>(offeredTags);
        if (!tags.contains(current)) {
            tags.add(current);
            // Example: with tags en and de and current fr, fr is appended and named by Locale in
            // the device language, such as French; both lists grow together, so positions still
            // match.
            names.add(new Locale(current).getDisplayLanguage());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // Selects without animation; the index is always found, since a missing current tag was
        // just appended.
        spinner.setSelection(tags.indexOf(current), false);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner position indexes tags because names and tags share positions.
                setter.set(tags.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /** Asks before clearing; opened by openClearData, the screen closes with the question. */
    public void confirmClearData() {
        // The dialog theme follows the caller's night mode extra, and falls back to the saved
        // setting when the extra is absent.
        boolean night = getIntent().getBooleanExtra(EXTRA_NIGHT_MODE, settings.isNightMode());
        AlertDialog dialog = new AlertDialog.Builder(this, night ? android.R.style.Theme_DeviceDefault_Dialog_Alert
                : android.R.style.Theme_DeviceDefault_Light_Dialog_Alert)
                .setMessage(R.string.screens_clear_data_message)
                .setPositiveButton(R.string.screens_clear, (d, which) -> clearData(this))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        if (getIntent().getBooleanExtra(EXTRA_CLEAR_DATA, false)) {
            // Only in the openClearData case does dismissing the dialog, by either button or by
            // back, finish the activity.
            dialog.setOnDismissListener(d -> finish());
        }
        dialog.show();
    }

    /** Clears the browsing and search history of the current privacy space, the web cache and the cookies. */
    public static void clearData(Context context) {
        // Only the two histories are scoped to the current privacy space; the cache and the
        // cookies are cleared for the whole app.
        String space = DataProvider.getInstance().getPrivacySpaceProvider().getCurrentPrivacySpaceId();
        BrowserDatabaseService.getInstance().deleteAllHistory(space);
        DataProvider.getInstance().getAppDatabase().deleteAllSearchHistory(space);
        // A temporary WebView exists only to call clearCache(true), which also removes the disk
        // files, and it is destroyed right after.
        WebView webView = new WebView(context);
        webView.clearCache(true);
        webView.destroy();
        // Passing null means no callback when removal finishes.
        CookieManager.getInstance().removeAllCookies(null);
        Toast.makeText(context, R.string.screens_cleared, Toast.LENGTH_SHORT).show();
    }
}
