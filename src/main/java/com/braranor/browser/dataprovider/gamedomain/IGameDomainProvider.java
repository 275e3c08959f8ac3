/*
 * Declares replacing and reading the list of game site domains.
 */
package com.braranor.browser.dataprovider.gamedomain;

import java.util.List;

/**
 * The domains of game sites.
 */
public interface IGameDomainProvider {
    void updateServerConf(List<String> domains);

    List<String> getDomains();
}
