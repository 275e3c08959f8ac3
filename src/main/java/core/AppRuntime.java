package core;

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

    /** The settings the tabs apply to web content. */
    public synchronized IWebSettings getWebSettings() {
        if (webSettings == null) {
            webSettings = new WebSettingsImpl(DataProvider.getInstance().mContext);
        }
        return webSettings;
    }
}
