/*
 * Declares reading the news tabs and saving a newly fetched news document.
 */
package com.braranor.browser.dataprovider.news;

import com.braranor.browser.dataprovider.config.model.NewsModel;

import java.util.List;

/**
 * The news feed's tabs: the server's news document, or the shipped one until it comes.
 */
public interface INewsProvider {
    List<NewsModel.TabsConBean> getTabsList();

    /**
     * json is the whole news document text, which getTabsList reads back.
     */
    void saveJsonFile(String json);
}
