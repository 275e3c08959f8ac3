package com.braranor.browser.homeview.home.listener;

/**
 * Events of the server cover list.
 */
public interface CoverServerListener {

    /** The server cover with this url became the home cover. */
    void onServerCoverSelected(String url);
}
