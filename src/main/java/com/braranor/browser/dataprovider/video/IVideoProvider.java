package com.braranor.browser.dataprovider.video;

/**
 * Videos: no caller uses it yet.
 */
public interface IVideoProvider {
}
