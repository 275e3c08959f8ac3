/*
 * A single, eagerly built instance returns the DataProvider's app settings under three names. It
 * also builds the web settings lazily and rebuilds them when DataProvider's context changes.
 */
package core;

import android.content.Context;

import com.braranor.browser.dataprovider.DataProvider;
import com.braranor.browser.dataprovider.settings.IAppSettings;
import com.braranor.sumebrowser.core.impl.settings.IWebSettings;
import com.braranor.sumebrowser.core.impl.settings.WebSettingsImpl;

/**
 * The settings the running app reads, in one place.
 */
public class AppRuntime {
    private static final AppRuntime INSTANCE = new AppRuntime();

    public static AppRuntime getInstance() {
        return INSTANCE;
    }

    public IAppSettings getAppSettings() {
        return DataProvider.getInstance().getAppSettings();
    }

    public IAppSettings getSettings() {
        return getAppSettings();
    }

    public IAppSettings getConfig() {
        return getAppSettings();
    }

    private IWebSettings webSettings;
    private Context webSettingsContext;

    /** The settings the tabs apply to web content, kept with the data of the running app. */
    public synchronized IWebSettings getWebSettings() {
        // The cache is keyed by the identity of DataProvider's current context: a different
        // context object builds a fresh WebSettingsImpl, and the same one reuses the cached
        // instance. synchronized stops two threads from building two instances at once.
        Context context = DataProvider.getInstance().mContext;
        if (webSettings == null || webSettingsContext != context) {
            webSettings = new WebSettingsImpl(context);
            webSettingsContext = context;
        }
        return webSettings;
    }
}
