/*
 * Declares readable and writable incognito, image-blocking and night-mode settings, plus a single
 * change callback.
 */
package com.braranor.sumebrowser.core.impl.settings;

/**
 * The settings every tab applies to its web content.
 */
public interface IWebSettings {

    /**
     * WebSettingsImpl stores these by name, so renaming a constant loses saved choices, which then
     * read as Default.
     */
    enum BlockImageMode {
        Default, BlockImage
    }

    boolean isIncognito();

    void setIncognito(boolean incognito);

    BlockImageMode getBlockImageMode();

    void setBlockImageMode(BlockImageMode mode);

    boolean isNightMode();

    void setNightMode(boolean nightMode);

    /** Runs after each change, so the tabs can apply it at once. */
    void setOnChangeListener(Runnable listener);
}
