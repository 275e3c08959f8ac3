package core;

import com.braranor.browser.dataprovider.DataProvider;
import com.braranor.browser.dataprovider.settings.IAppSettings;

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
}
