package com.braranor.browser.dataprovider.hotsite;

/**
 * Hot sites: no document or caller uses it yet.
 */
public interface IHotSiteProvider {
}
