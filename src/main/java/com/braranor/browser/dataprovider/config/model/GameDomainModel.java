/*
 * Carries a list of domain strings, null when the server sends none.
 */
package com.braranor.browser.dataprovider.config.model;

import java.util.List;

public class GameDomainModel extends BaseModel {
    private List<String> domains;

    public List<String> getDomains() {
        return domains;
    }
}
