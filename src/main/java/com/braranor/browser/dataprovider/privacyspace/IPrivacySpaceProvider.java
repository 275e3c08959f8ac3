/*
 * Declares keeping one privacy space, opening and closing it, and deciding which space id data is
 * stored under.
 */
package com.braranor.browser.dataprovider.privacyspace;

/**
 * The privacy space: a separate set of history, bookmarks and top sites, used while it is open.
 */
public interface IPrivacySpaceProvider {
    /** The open space's id, or ConfigCenter.DEFAULT_PRIVACY_SPACE_ID ("0") while none is open. */
    String getCurrentPrivacySpaceId();

    /**
     * True only when the space is open and a kept space has finished its setup.
     */
    boolean isPrivacySpaceEnable();

    /** Keeps the space; complete is false while its setup is not finished. */
    void savePrivacySpace(String id, boolean complete);

    /** Whether id is the kept space's id, open or not. */
    boolean isPrivacySpaceId(String id);

    /**
     * Opening changes getCurrentPrivacySpaceId only once a complete space is kept.
     */
    void openPrivacySpace();

    void closePrivacySpace();

    /** Whether a space exists whose setup is complete (true) or unfinished (false). */
    boolean isHasPrivacySpace(boolean complete);
}
