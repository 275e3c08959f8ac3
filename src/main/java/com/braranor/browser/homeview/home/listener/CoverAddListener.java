package com.braranor.browser.homeview.home.listener;

/**
 * Events of the local cover list.
 */
public interface CoverAddListener {

    /** The add button was tapped. */
    void onAddCoverClick();

    /** A local cover became the home cover; loadSuccess is false when its image could not be read. */
    void onLocalCoverSelected(boolean loadSuccess);
}
